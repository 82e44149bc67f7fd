/*
 * Robolectric tests of ConfigTool against the app's packaged assets. They cover config loading and
 * lookup, key-checked init, MD5 hex, DES decryption, and reading assets as text, as JSON line
 * arrays or as bytes, also through a base.apk!/assets/ path.
 */
package com.xm.run;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigToolTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test object for each method, so each test gets a fresh ConfigTool.
     * DataConfig set in one test never carries into another, and the shared getInstance() object
     * is not touched.
     */
    private final ConfigTool tool = new ConfigTool();

    /**
     * Reads the whole asset straight from the AssetManager to give the expected value that
     * ConfigTool's own readers are compared with.
     */
    private byte[] asset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void configLoadsOnceAndAbsentKeyGivesEmpty() {
        // Before InitConfigData nothing is loaded, so a lookup gives an empty string, not null.
        assertEquals("", tool.GetConfigData("policy"));
        tool.InitConfigData(context);
        assertTrue(tool.GetConfigData("policy").startsWith("Privacy policy\n"));
        assertEquals("", tool.GetConfigData("missing"));

        // With DataConfig already set, InitConfigData keeps it rather than rereading the asset, so
        // loading happens only while the config is unset.
        tool.DataConfig = "{\"policy\":\"kept\"}";
        tool.InitConfigData(context);
        assertEquals("kept", tool.GetConfigData("policy"));
    }

    @Test
    public void initTakesSignedConfigOnlyWithTheRightKey() {
        // A wrong key leaves DataConfig as it was. The package name as key replaces it with the
        // config that holds the agreement text.
        tool.DataConfig = "{}";
        tool.init(context, "wrong");
        assertEquals("{}", tool.DataConfig);

        tool.init(context, "xm.mini.run");
        assertTrue(tool.GetConfigData("agreement").startsWith("User agreement\n"));
    }

    @Test
    public void md5IsUppercaseZeroPaddedHex() {
        // The digest of "abc" contains byte 0x01, which must come out as "01", not "1", so this
        // also checks the zero padding.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", tool.encryptToMD5("abc"));
    }

    @Test
    public void decryptByDesReadsOneHexBlock() throws Exception {
        // Uses the provider's default DES transformation, so decryptByDES must use the same mode
        // and padding to round-trip. The 3 bytes of "run" pad to one 8-byte block, which is 16 hex
        // digits.
        SecretKey key = KeyGenerator.getInstance("DES").generateKey();
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        String hex = tool.byte2hex(cipher.doFinal("run".getBytes()));
        assertEquals("run", tool.decryptByDES(key, hex));
    }

    @Test
    public void readTextGivesWholeAssetOrEmpty() throws IOException {
        assertEquals(new String(asset("dataconfig.txt")), tool.ReadText(context, "dataconfig.txt"));
        // A missing asset gives an empty string instead of an exception.
        assertEquals("", tool.ReadText(context, "missing.txt"));
    }

    @Test
    public void getTextGivesLinesAlsoForApkPath() {
        // The expected JSON is the asset text split on "\n". The apk-prefixed path must resolve to
        // the same asset and give the same array.
        String lines = new JSONArray(Arrays.asList(
                tool.ReadText(context, "dataconfig.txt").split("\n"))).toString();
        assertEquals(lines, tool.GetText(context, "dataconfig.txt"));
        assertEquals(lines, tool.GetText(context, "base.apk!/assets/dataconfig.txt"));
        assertEquals("[]", tool.GetText(context, "missing.txt"));
    }

    @Test
    public void getBytesReadsTheCacheCopyMadeOnce() throws IOException {
        // The first read leaves a copy in the cache dir. Overwriting that copy with "old" then
        // shows that the second read takes the cache file and does not copy the asset again. A
        // missing asset gives null here, unlike ReadText's empty string.
        assertArrayEquals(asset("dataconfig2.txt"), tool.GetBytes(context, "dataconfig2.txt"));

        File copy = new File(context.getCacheDir(), "dataconfig2.txt");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write("old".getBytes());
        }
        assertArrayEquals("old".getBytes(), tool.GetBytes(context, "base.apk!/assets/dataconfig2.txt"));
        assertNull(tool.GetBytes(context, "missing.txt"));
    }
}
