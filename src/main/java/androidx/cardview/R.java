package androidx.cardview;

public final class R {
  private R() {}

  // attr ids are of type 0x01: aapt gives attr the first resource type
  public static final class attr {
    public static final int cardBackgroundColor = 2130772093;
    public static final int cardCornerRadius = 2130772094;
    public static final int cardElevation = 2130772095;
    public static final int cardMaxElevation = 2130772097;
    public static final int cardPreventCornerOverlap = 2130772098;
    public static final int cardUseCompatPadding = 2130772099;
    public static final int cardViewStyle = 2130772100;
    public static final int contentPadding = 2130772233;
    public static final int contentPaddingBottom = 2130772234;
    public static final int contentPaddingLeft = 2130772236;
    public static final int contentPaddingRight = 2130772237;
    public static final int contentPaddingTop = 2130772239;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 2131034175;
    public static final int cardview_light_background = 2131034176;
    public static final int cardview_shadow_end_color = 2131034177;
    public static final int cardview_shadow_start_color = 2131034178;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 2131099753;
    public static final int cardview_default_elevation = 2131099754;
    public static final int cardview_default_radius = 2131099755;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 2131820559;
    public static final int CardView = 2131820816;
    public static final int CardView_Dark = 2131820817;
    public static final int CardView_Light = 2131820818;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight, 2130772093, 2130772094, 2130772095, 2130772097, 2130772098, 2130772099, 2130772233, 2130772234, 2130772236, 2130772237, 2130772239};

    public static final int CardView_android_minHeight = 1;

    public static final int CardView_android_minWidth = 0;

    public static final int CardView_cardBackgroundColor = 2;

    public static final int CardView_cardCornerRadius = 3;

    public static final int CardView_cardElevation = 4;

    public static final int CardView_cardMaxElevation = 5;

    public static final int CardView_cardPreventCornerOverlap = 6;

    public static final int CardView_cardUseCompatPadding = 7;

    public static final int CardView_contentPadding = 8;

    public static final int CardView_contentPaddingBottom = 9;

    public static final int CardView_contentPaddingLeft = 10;

    public static final int CardView_contentPaddingRight = 11;

    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
