/*
 * Start screen that asks for consent on first launch and otherwise forwards straight to
 * KuthumbBaseActivity. onCreate loads the plain asset configuration into the shared ConfigTool,
 * then reads the "isfer" flag from the private "is" preferences, which defaults to true. While the
 * flag is true a non-cancelable dialog is shown: accepting opens the main activity and stores
 * false, declining only closes this screen, and two text links open showPrivacyActivity with a
 * "Viewstr" extra.
 */
package com.xm.run;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class GameStartActivity extends Activity {

    /**
     * Holds the most recently created instance, set at the start of onCreate.
     */
    public static Activity activity;
    private final static String TAG = "MiniSDKGR";
    AlertDialog dialog;
    SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Window window = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;


        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Runs before the first-launch check, so DataConfig is set before either branch starts
        // another activity.
        ConfigTool.getInstance().InitConfigData(this);
        checkFirstLaunch();
    }

    private void checkFirstLaunch(){
        //实例化
        SharedPreferences sharedPreferences = getSharedPreferences("is",Activity.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("isfer",true);
        //使用 editor
        editor = sharedPreferences.edit();
        //获取是否是第一次进入
        if(isFirst){
            showDialog();
        }else {
            //切换到主页
            startActivity(new Intent(GameStartActivity.this, KuthumbBaseActivity.class));
            // finish removes this screen so Back from the main activity does not return here.
            finish();
        }
    }

    private void showDialog()
    {
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.alert_message);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
        build.setView(view);
        TextView but_ok = view.findViewById(R.id.but_ok);
        TextView but_return = view.findViewById(R.id.but_return);
        TextView yinSi = view.findViewById(R.id.YinSi);
        TextView yongHu = view.findViewById(R.id.YongHu);
        // Back and outside taps cannot dismiss the dialog, so one of the buttons must be used.
        build.setCancelable(false);
        build.create();
        AlertDialog dialog = build.show();
        // Clears the window's default background so only the inflated layout is drawn.
        dialog.getWindow().getDecorView().setBackground(null);
        but_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameStartActivity.this, KuthumbBaseActivity.class);
                startActivity(intent);
                dialog.dismiss();
                GameStartActivity.this.finish();
                // The flag is written only on acceptance, and commit writes it synchronously.
                editor.putBoolean("isfer",false);
                editor.commit();
            }
        });
        but_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // No flag is stored, so the dialog appears again on the next launch.
                GameStartActivity.this.finish();
            }
        });
        yinSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameStartActivity.this, showPrivacyActivity.class);
                intent.putExtra("Viewstr","policy");
                startActivity(intent);
            }
        });
        yongHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameStartActivity.this, showPrivacyActivity.class);
                intent.putExtra("Viewstr","agreement");
                startActivity(intent);
            }
        });

    }

}
