package gamelib;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayerActivity;

import gamelib.api.Channel;
import gamelib.util.DevLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class GameConfig {
    /** 使用的渠道 */
    public static Channel channel = Channel.Default;

    /** 项目主的Activity */
    public static Class<?> mainActivityClass = UnityPlayerActivity.class;

    public static boolean is_device_phone = false;//机型是否为手机
    public static boolean need_protocal = true;
    /** 版权所属 */
    public static String copyRight = "";

    /** 开关key */
    public static String switch_key = "";

    public static String us_email = "contact@studio.example";
    public static String us_name = "Example Games Ltd.";
    public static String us_qq = "10000000";


    /**要求设置的权限*/
    public static final String[] permissions =  {
    };

    /** 是否有手机广告提示 */
    public static boolean was_reward_hint = true;
    /** 是否有手机奖励广告后回调提示 */
    public static boolean was_reward_success = true;
    /** 是否有Pad广告加载提示 */
    public static boolean was_load_hint = false;
    /** 是否有广告加载 */
    public static boolean was_load = true;


    /** 是否有邀请按钮 */
    public static boolean inv_btn = false;

    public static String getCopyRight(Context context) {
        if(TextUtils.isEmpty(copyRight.trim())) {
            try (InputStream is = context.getAssets().open("wuhang.txt");
                 BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"))) {

                String line = null;
                while((line = br.readLine()) != null) {
                    copyRight = copyRight + line + "\n";
                }
            } catch (IOException e) {
                // A read failure is only printed, and whatever lines were already appended are
                // kept and returned.
                e.printStackTrace();
            }
        }
        DevLog.e(copyRight);
        return copyRight;
    }


    public static boolean is_switch_on() {
        // Any non-empty key counts as on, including a key of only spaces.
        return !TextUtils.isEmpty(switch_key);
    }

    public static void load_was(Context context) {
        try (InputStream is = context.getAssets().open("was.properties")) {
            Properties p = new Properties();

            p.load(is);

            // Only the exact lowercase string "true" enables a flag. A missing key, "TRUE" or "1"
            // sets it to false, even for flags whose default is true. If the asset itself cannot
            // be opened, every flag keeps its previous value.
            was_reward_hint = "true".equals(p.getProperty("was_reward_hint"));
            was_reward_success = "true".equals(p.getProperty("was_reward_success"));
            was_load_hint = "true".equals(p.getProperty("was_load_hint"));
            was_load = "true".equals(p.getProperty("was_load"));
            inv_btn = "true".equals(p.getProperty("inv_btn"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
