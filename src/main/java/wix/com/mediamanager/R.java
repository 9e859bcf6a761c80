package wix.com.mediamanager;

public final class R {
  /**
   * Drawable resource IDs. The fields are not final, so these values can be reassigned at runtime;
   * they must match packaged resources.
   */
  public abstract static class drawable {
    public static int circle_black_alpha_bg = 2131230938;

    public static int circle_white = 2131230941;

    public static int circle_white_grey_inside = 2131230942;

    public static int ic_camera = 2131231108;

    public static int ic_check_mark = 2131231110;

    public static int ic_flash_auto = 2131231131;

    public static int ic_flash_off_black_24dp = 2131231132;

    public static int ic_flash_on = 2131231133;

    public static int ic_retake_white = 2131231326;

    public static int ic_switch_camera_black_24dp = 2131231335;

    public static int ic_videocam = 2131231337;
  }
}
