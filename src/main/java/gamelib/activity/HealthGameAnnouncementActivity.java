package gamelib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gamelib.GameApi;
import gamelib.GameConfig;
import gamelib.protocal.ProtocalApi;
import gamelib.protocal.SharedInfoService;
import gamelib.util.DevLog;
import gamelib.util.GlobalUtil;
import gamelib.util.LayoutUtil;
import gamelib.util.OtherADS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HealthGameAnnouncementActivity extends Activity {
    private static final String Tag = "health_activity";
    private static final int code_next_activity = 110;
    private static final int code_check_protocal = 111;
    /**
     * Static, so ad initialization and the first-run restore happen at most once per process, even
     * if the splash is created again.
     */
    private static boolean need_init = true;
    private static int last_time = 5000;
    /**
     * Static and true by default. Only the code_check_protocal message in the handler changes it.
     */
    private static boolean protocal_ok = true;
    Handler mHandler;
    private int permissionReqCount = 0;
    private boolean permissionOk = false;
    private boolean lastOk = false;


    /**
     * Cleared in onPause and set at the end of onResume, so a resume only triggers a jump if no
     * pause came between two resumes.
     */
    private boolean mCanJump = false;

    private void next() {
        if (mCanJump) {
            toNextActivity();
        } else {
            mCanJump = true;
        }
    }

    public void toNextActivity() {
        DevLog.e(Tag, "toNextActivity " + permissionOk + " " + lastOk);
        // This branch needs permissionOk. Because the timer may fire while a permission request is
        // pending, a later enterGame call restarts the timer so this step still runs.
        if (permissionOk && need_init) {
            need_init = false;
            GameApi.initAdApp(getApplication());

            mHandler.removeMessages(code_next_activity);
            // Restarts the timer at last_time (5000 ms). If the main activity starts further down,
            // the message is removed again, so this delay only matters when the final check fails.
            mHandler.sendEmptyMessageDelayed(code_next_activity, last_time);

            // Marker file in the app's data directory. Its absence means the bundled data has not
            // been restored yet. It is created only after both unzips, so if creation fails the
            // restore repeats on the next launch.
            File tmp = new File("/data/data/" + getPackageName() + "/isfirstrun.tmp");
            if (!tmp.exists()) {
                GlobalUtil.unzipDataFile(this, "data.save");

                // f1 and f3 have fixed names. They are renamed to the names built from the running
                // package: f1 to f2 and f3 to f4.
                File f1 = new File("/data/data/" + getPackageName() + "/shared_prefs/game_pkg_name.v2.playerprefs.xml");
                File f2 = new File("/data/data/" + getPackageName() + "/shared_prefs/" + getPackageName() + ".v2.playerprefs.xml");
                File f3 = new File("/data/data/" + getPackageName() + "/shared_prefs/game_pkg_name_preferences");
                File f4 = new File("/data/data/" + getPackageName() + "/shared_prefs/" + getPackageName() + "_preferences.xml");
                // Renames the prefs files only when the target is absent, so existing player data
                // is never overwritten.
                if (!f2.exists() && f1.exists()) {
                    f1.renameTo(f2);
                }
                if (!f4.exists() && f3.exists()) {
                    f3.renameTo(f4);
                }
                GlobalUtil.unzipExtDataFile(this, "extdata.save");
                try {
                    tmp.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // For example, the timer fires with permissions granted and the protocol agreed. lastOk is
        // set true, the init branch runs, and then this check passes on the same call.
        if (permissionOk && lastOk && protocal_ok) {
            GlobalUtil.startMainActivity(this);

            // The timer restarted above must not start the main activity again after finish.
            mHandler.removeMessages(code_next_activity);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutUtil.renoBlackPart(this);

        // Runs before the handler exists. Anything it triggers must not reach toNextActivity,
        // which uses mHandler.
        GameApi.onSplashCreate(this);

        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case code_next_activity:
                        lastOk = true;
                        toNextActivity();
                        break;
                    case code_check_protocal:
                        // Polls the agreement every 500 ms until it is true, and only then
                        // continues to toNextActivity.
                        protocal_ok = ProtocalApi.getIsAgreeProtocol(HealthGameAnnouncementActivity.this);
                        if (!protocal_ok) {
                            mHandler.removeMessages(code_check_protocal);
                            mHandler.sendEmptyMessageDelayed(code_check_protocal, 500);
                        } else {
                            toNextActivity();
                        }
                        break;
                }
            }
        };

        initView();

        // If agreement is already stored, the game is entered without a dialog. Otherwise the
        // dialog's listener saves agreement first, so the next launch skips the dialog.
        if(ProtocalApi.getIsAgreeProtocol(this)) {
            enterGame();
        } else {
            ProtocalApi.showProtocalDialog2(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedInfoService.getInstance(HealthGameAnnouncementActivity.this).setIsAgreeProtocol(true);
                    enterGame();
                }
            });
        }
    }

    private boolean showProtocol() {
        // Delegates to the SDK api when GameApi.iSdkApi is set, and reports false otherwise.
        if (GameApi.iSdkApi != null) {
            return GameApi.iSdkApi.huaweiShowProtocal(this);
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls next() only when mCanJump is still true, meaning no onPause happened since the
        // last resume. next() then goes straight to toNextActivity.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    private void enterGame() {
        GameApi.real_init_app();
        // permissionOk is only set here when every permission is already granted. A pending
        // request leaves it false until onRequestPermissionsResult.
        if(isGrantExternalRW(this)) {
            DevLog.e("unity", "permissiong Ok");
            permissionOk = true;
        }

        OtherADS.initSdkSwitch(this);

        mHandler.removeMessages(code_next_activity);
        // Any pending timer is replaced, so calling enterGame twice (after a permission result)
        // leaves a single 3-second timer.
        mHandler.sendEmptyMessageDelayed(code_next_activity, 3000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameApi.onSplashNewIntent(intent);
    }

    private void initView() {
        Bitmap bm = null;
        try {
            // The image asset is chosen by the current orientation. If it is missing or cannot be
            // decoded, the ImageView stays empty on the white background.
            final String name = LayoutUtil.isLandscape(this) ? "health_land.png" : "health_port.png";
            InputStream is = getAssets().open(name);

            if (is != null) {
                bm = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        FrameLayout v = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        ImageView iv = new ImageView(this);
        if(bm != null) iv.setImageBitmap(bm);
        iv.setLayoutParams(lp);

        v.addView(iv);

        setContentView(v);

        TextView tv = new TextView(this);
        v.setBackgroundColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.BOTTOM|Gravity.CENTER);
        tv.setText(GameConfig.getCopyRight(this));

        int margin = LayoutUtil.dip2px(this, 18);
        tv.setPadding(margin, margin, margin, margin);

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        v.addView(tv, lp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in isGrantExternalRW. grantResults is read in parallel
        // with permissions by index.
        if(requestCode == 1) {
            List<String> ls = new ArrayList<String>();
            for(int i=0;i < permissions.length;++i) {
                String s = permissions[i];
                DevLog.e("unity", s + " -  2");
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ls.add(s);
                }
            }
            // Set whether or not each permission was granted, so a denial does not block entering
            // the game.
            permissionOk = true;
            enterGame();
        }
    }



    /**
     * 检查所需权限是否已授予，未授予时请求一次
     */
    public boolean isGrantExternalRW(Activity activity) {
        // Runtime permissions only exist from Android M. An empty permission list also counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String[] ps = myPermissions();
        if(ps == null || ps.length == 0) return true;

        List<String> ls = new ArrayList<String>();
        for(String p: ps) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                ls.add(p);
            }
        }
        if(ls.size() == 0) return true;

        // Only from Android O is a request made, and only once per process because request_once is
        // static; later calls return false without asking. On M to N_MR1, missing permissions are
        // reported as granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(ls.size() > 0) {
                String[] array = new String[ls.size()];
                ls.toArray(array);
                if(!request_once) {
                    activity.requestPermissions(array, 1);
                    request_once = true;
                }
                return false;
            }
        }
        return true;
    }

    public String[] myPermissions() {
        return GameConfig.permissions;
    }
    static boolean request_once = false;
}
