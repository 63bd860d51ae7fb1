package com.callalin.pub.bar;

public final class R {
  private R() {
  }

  public static final class string {
    public static int check_build_cancel = 0x7f120600;
    public static int check_build_message = 0x7f120601;
    public static int check_build_ok = 0x7f120602;
    public static int download_completed_message = 0x7f120603;
    public static int download_paused_message = 0x7f120604;
    public static int download_progress_message = 0x7f120605;
    public static int error_already_updated = 0x7f120606;
    public static int error_connection = 0x7f120607;
    public static int error_create_patch_data_failed = 0x7f120608;
    public static int error_download_fail = 0x7f120609;
    public static int error_downloader_busy = 0x7f12060a;
    public static int error_foreground_service_timeout = 0x7f12060b;
    public static int error_http_url_connection_error = 0x7f12060c;
    public static int error_inappropriate_build_status = 0x7f12060d;
    public static int error_inappropriate_patch_status = 0x7f12060e;
    public static int error_large_to_download = 0x7f12060f;
    public static int error_need_patch_recovery = 0x7f120610;
    public static int error_no_such_file_or_directory = 0x7f120611;
    public static int error_not_enough_space = 0x7f120612;
    public static int error_sdk_init_first = 0x7f120613;
    public static int error_server_failed = 0x7f120614;
    public static int error_unexpected_network_response = 0x7f120615;
    public static int error_unregistered_build_version = 0x7f120616;
    public static int error_unregistered_patch_resource = 0x7f120617;
    public static int error_unregistered_patch_version = 0x7f120618;
    public static int error_unsupported_market = 0x7f120619;
    public static int error_usable_space_zero = 0x7f12061a;
    public static int error_user_cancelled = 0x7f12061b;
    public static int error_wrong_format = 0x7f12061c;
    public static int error_wrong_group_name = 0x7f12061d;

    private string() {
    }
  }
}
