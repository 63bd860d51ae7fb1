package com.callalin.mod;

@SuppressWarnings("SpellCheckingInspection")
public final class R {
  public static final class color {
    public static int colorAccent = 0x7f060036;
    public static int colorPrimary = 0x7f060037;
    public static int colorPrimaryDark = 0x7f060038;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f0801e2;
    public static int ic_launcher_foreground = 0x7f0801e3;
    public static int unity_static_splash = 0x7f0802d1;

    private drawable() {}
  }

  public static final class mipmap {
    public static int app_icon = 0x7f0f0000;
    public static int app_icon_round = 0x7f0f0001;
    public static int ic_launcher = 0x7f0f0002;
    public static int ic_launcher_background = 0x7f0f0003;
    public static int ic_launcher_foreground = 0x7f0f0004;
    public static int ic_launcher_round = 0x7f0f0005;

    private mipmap() {}
  }

  public static final class raw {
    public static int custom_sound_1 = 0x7f110002;
    public static int custom_sound_2 = 0x7f110003;

    private raw() {}
  }

  public static final class string {
    public static int app_id = 0x7f1200f4;
    public static int app_name = 0x7f1200f5;
    public static int default_web_client_id = 0x7f120809;
    public static int facebook_app_id = 0x7f120837;
    public static int facebook_client_token = 0x7f120838;
    public static int firebase_database_url = 0x7f12083d;
    public static int game_view_content_description = 0x7f120855;
    public static int gcm_defaultSenderId = 0x7f120856;
    public static int google_api_key = 0x7f12085b;
    public static int google_app_id = 0x7f12085c;
    public static int google_crash_reporting_api_key = 0x7f12085d;
    public static int google_storage_bucket = 0x7f12085e;
    public static int gplus_app_id = 0x7f12085f;
    public static int hello_world = 0x7f120860;
    public static int line_login_channel_id = 0x7f120881;
    public static int menu_settings = 0x7f1208aa;
    public static int naver_client_id = 0x7f1208ea;
    public static int naver_client_name = 0x7f1208eb;
    public static int naver_client_secret = 0x7f1208ec;
    public static int project_id = 0x7f120b88;

    private string() {}
  }

  private R() {}
}
