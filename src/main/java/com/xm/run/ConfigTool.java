/*
 * Reads text and binary data from the app's assets and holds one JSON configuration string in
 * DataConfig, which callers share through the instance returned by getInstance. init loads a JSON
 * file with "data" and "hash" fields and keeps data only when hash is the uppercase hex MD5 of
 * data followed by a caller key. InitConfigData loads a plain config file instead, but does
 * nothing once DataConfig is set, so a verified value from an earlier init wins. GetConfigData
 * then looks up string fields in that JSON. Asset paths may be archive URLs containing
 * "!/assets/"; GetFileDescriptor and GetBytes copy the asset into the cache directory once and
 * read it from there.
 */
package com.xm.run;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取配置文件
 */
public class ConfigTool {
    /**
     * Asset holding the hash-checked configuration read by init.
     */
    final String FILE_NAME = "dataconfig2.txt";
    /**
     * Asset read as-is, with no hash check, by InitConfigData.
     */
    private String DataFileName="dataconfig.txt";
    /**
     * JSON text of the current configuration; null until init verifies a file or InitConfigData
     * loads one.
     */
    public String DataConfig;
    private static final String TAG = "DataConfig";
    static ConfigTool instance;

    public ConfigTool() {

    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards, so
     * DataConfig set through it is seen by every caller of getInstance.
     */
    public static ConfigTool getInstance() {
        if (instance == null) {
            instance = new ConfigTool();
        }
        return instance;
    }


    /**
     * Hashes the platform-default-encoded bytes of text and returns the 16-byte digest as 32
     * uppercase hex characters via byte2hex.
     */
    public String encryptToMD5(String text)
    {
        byte[] digest = null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes());
            digest = md5.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return byte2hex(digest);
    }


    /**
     * Decodes the first 16 hex characters of encryptMsg into 8 bytes with hex2byte, decrypts them
     * with DES under key, and builds a String from the result using the default charset.
     */
    public String decryptByDES(SecretKey key, String encryptMsg) {
        byte[] decryptFrom = null;
        SecureRandom sr = new SecureRandom();
        try {

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key, sr);
            decryptFrom = cipher.doFinal(hex2byte(encryptMsg));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String(decryptFrom);
    }


    /**
     * Each byte is widened to int with sign extension, so & 0xFF recovers 0..255, and a one-digit
     * result is zero-padded; for example bytes {5, -1} give "05" and "ff", returned as "05FF".
     */
    public String byte2hex(byte[] bytes)
    {
        String hex = "";
        String digits = null;
        for (int b: bytes)
        {
            digits = Integer.toHexString(b & 0xFF);
            if (digits.length() == 1) {
                hex = hex + "0" + digits;
            } else {
                hex = hex + digits;
            }
        }
        return hex.toUpperCase();
    }

    /**
     * Turns the first 16 characters of inputString into exactly 8 bytes by pairing characters 2i
     * and 2i+1; characters after the sixteenth are not read, and the string needs at least 16
     * characters.
     */
    public byte[] hex2byte(String inputString) {

        byte[] bytes = new byte[8];
        byte[] encryptedStringBytes = inputString.getBytes();

        for (int i = 0; i < 8; i++) {
            bytes[i] = uniteBytes(encryptedStringBytes[i * 2],
                    encryptedStringBytes[i * 2 + 1]);
        }
        return bytes;
    }

    /**
     * Each argument is one ASCII hex digit parsed with Byte.decode, and the first becomes the high
     * nibble; for example '4' and 'A' give 0x40 and 0x0A, and 0x40 ^ 0x0A = 0x4A. Shifting 0xF
     * left gives -16 as a byte, which still has the bit pattern 0xF0.
     */
    public static byte uniteBytes(byte src0, byte src1) {
        byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
                .byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
                .byteValue();
        return (byte) (_b0 ^ _b1);
    }


    /**
     * If the asset cannot be opened, DataConfig is left as it was and initConfig is not reached.
     */
    public void init(Context context,String key) {
        InputStream fileStream=null;
        try {
            fileStream = context.getAssets().open(FILE_NAME);
        }catch (IOException e){
            e.printStackTrace();
            return;
        }
        String filetext = readTextFile(fileStream);
        initConfig(filetext,key);

    }

    private void initConfig(String fileText,String key){
        try{
            JSONObject json = new JSONObject(fileText);
            String hash= json.getString("hash");
            String data= json.getString("data");

            // Since equals is case-sensitive, the stored hash must be uppercase to match byte2hex
            // output; on a mismatch DataConfig keeps its previous value.
            if(!hash.equals(encryptToMD5(data+key))) {
                Log.e(TAG,"dataString md5:"+encryptToMD5(data+key)+" != hase: "+hash);
                return;
            }
            DataConfig = data;
        }catch (JSONException e) {
            // Text that is not a JSON object, or lacks either field, also leaves DataConfig
            // unchanged.
            e.printStackTrace();
            return;
        }

    }


    /**
     * 配置读取
     */
    public void InitConfigData(Context context) {
        // Once DataConfig holds a value, from init or an earlier call, the asset is not read
        // again.
        if(DataConfig!=null)return;
        InputStream ins=null;
        try {
            ins = context.getAssets().open(DataFileName);
        }catch (IOException e){
            e.printStackTrace();
            return;
        }
        // Stored without any parsing; GetConfigData parses it at lookup time.
        DataConfig =  readTextFile(ins);
    }

    /**
     * Returns "" when the key is absent, no config is loaded or the stored text is not a JSON object.
     */
    public String GetConfigData(String key){
        String ret="";
        if(DataConfig==null)return ret;
        try {
            // DataConfig is parsed afresh on every lookup; no parsed object is kept between calls.
            JSONObject json = new JSONObject(DataConfig);
            ret = json.getString(key);
        }catch (JSONException e) {
            Log.e(TAG, "dataconfig:"+DataConfig);
            e.printStackTrace();
        }
        return ret;
    }




    /**
     * Returns the asset's whole text, or "" if it cannot be opened.
     */
    public String ReadText(Context context,String filename) {
        InputStream ins=null;
        try {
            ins = context.getAssets().open(filename);
        }catch (IOException e){
            Log.e(TAG, "ReadText" );
            e.printStackTrace();
            return "";
        }
        String filetext = readTextFile(ins);
        try {
            ins.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        return filetext;
    }

    /**
     * Copies the stream in 1024-byte chunks and decodes it with the platform default charset; a
     * read error ends the loop silently and the bytes read so far are returned. The input stream
     * is closed here once reading completes.
     */
    private String  readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        return outputStream.toString();
    }

    /**
     * Returns the asset's lines as a JSON array string, so a two-line file gives ["a","b"]; a
     * missing asset gives "[]", and a read error returns the lines read before it.
     */
    public String GetText(Context context, String filePath) {
        BufferedReader bufReader;
        InputStream is;
        String line;
        JSONArray jaryRslt = new JSONArray();

        try {
            is = GetInputStream(context, filePath);
            if (is == null) {
                return jaryRslt.toString();
            }
            bufReader = new BufferedReader(new InputStreamReader(is));

            while (true) {
                line = bufReader.readLine();
                if (line != null) {
                    jaryRslt.put(line);
                } else {
                    break;
                }
            }
            bufReader.close();
        } catch (IOException e) {
            Log.d(TAG, "Exception : " + e.toString());
        }
        return jaryRslt.toString();
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened, which GetText checks for.
     */
    public InputStream GetInputStream(Context context, String filePath) {
        InputStream inputStream = null;
        String inFileName = CheckAbsolutePath(filePath);
        AssetManager am = context.getAssets();

        try {
            inputStream = am.open(inFileName);
        } catch (IOException e) {
            Log.d(TAG, "Exception : " + e.toString());
        }
        return inputStream;
    }

    /**
     * Keeps only the text after "!/assets/" so archive URLs become asset-relative names, while
     * other paths pass through unchanged; for example "jar:file:/x.apk!/assets/data/a.txt" becomes
     * "data/a.txt".
     */
    private static String CheckAbsolutePath(String path) {
        int offset;
        String out = path;
        offset = path.indexOf("!/assets/");
        if (offset != -1) {
            offset += "!/assets/".length();
            out = path.substring(offset, path.length());
        }
        return out;
    }

    /**
     * Reads the cached copy made by GetFileDescriptor into a single array; returns null when no
     * descriptor is available or an IOException occurs.
     */
    public byte[] GetBytes(Context context, String filePath) {
        try {
            AssetFileDescriptor fd = GetFileDescriptor(context, filePath);
            if (fd == null) {
                return null;
            }
            FileInputStream fis = fd.createInputStream();
            byte[] bytes = new byte[(int) fd.getLength()];
            fis.read(bytes);
            fis.close();
            fd.close();
            return bytes;
        } catch (IOException e) {
            Log.d(TAG, "Exception : " + e.toString());
            return null;
        }
    }

    public AssetFileDescriptor GetFileDescriptor(Context context, String filePath) {
        AssetFileDescriptor afd = null;
        String inFileName = CheckAbsolutePath(filePath);

        try {
            // The cache file mirrors the asset's relative path, so parent directories are created
            // first; an existing cache file is reused without being compared to the asset.
            final File cacheFile = new File(context.getCacheDir(), inFileName);
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
                CopyToCacheFile(context, inFileName, cacheFile);
            }
            // Offset 0 with UNKNOWN_LENGTH makes the descriptor cover the whole cache file.
            afd = new AssetFileDescriptor(
                    ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_ONLY),
                    0,
                    AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            Log.d(TAG, "Exception : " + e.toString());
        }
        return afd;
    }

    private void CopyToCacheFile(Context context, String fileName, File cacheFile)
            throws IOException {
        FileOutputStream outputStream = null;
        InputStream inputStream = context.getAssets().open(fileName);

        try {
            // false truncates any existing file rather than appending to it.
            outputStream = new FileOutputStream(cacheFile, false);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            // A partial copy is removed, so that the next call copies again.
            cacheFile.delete();
            throw e;
        } finally {
            // The nested finally closes the output stream even when closing the input stream
            // throws.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }



}
