package com.lorvavik.common;

/**
 * 存放Android相关依赖库使用到的R资源文件
 */
public final class R {
    public static final class anim {
        public static final int push_bottom_in = 2130968581;
        public static final int push_buttom_out = 2130968582;

        public static final int slide_in_from_bottom = 2130968587;
        public static final int slide_in_from_top = 2130968588;
        public static final int slide_out_to_bottom = 2130968589;
        public static final int slide_out_to_top = 2130968590;
        public static final int spinner = 2130968591;
    }

    public static final class attr {
        public static final int border_width = 2130771968;
        public static final int border_color = 2130771969;
        /** 总步骤数，用于描绘步骤数的进度条 */
        public static final int numOfSteps = 2130771970;
        public static final int ptrRefreshableViewBackground = 2130771971;
        public static final int ptrHeaderBackground = 2130771972;
        public static final int ptrHeaderTextColor = 2130771973;
        public static final int ptrHeaderSubTextColor = 2130771974;
        public static final int ptrMode = 2130771975;
        public static final int ptrShowIndicator = 2130771976;
        public static final int ptrDrawable = 2130771977;
        public static final int ptrDrawableStart = 2130771978;
        public static final int ptrDrawableEnd = 2130771979;
        public static final int ptrOverScroll = 2130771980;
        public static final int ptrHeaderTextAppearance = 2130771981;
        public static final int ptrSubHeaderTextAppearance = 2130771982;
        public static final int ptrAnimationStyle = 2130771983;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771984;
        public static final int ptrListViewExtrasEnabled = 2130771985;
        public static final int ptrRotateDrawableWhilePulling = 2130771986;
        public static final int ptrAdapterViewBackground = 2130771987;
        public static final int ptrDrawableTop = 2130771988;
        public static final int ptrDrawableBottom = 2130771989;
    }

    public static final class color {
        public static final int yellow = 2131099653;
        public static final int primary = 2131099654;
        public static final int orange = 2131099655;
        public static final int kprogresshud_default_color = 2131099656;
        public static final int kprogresshud_grey_color = 2131099657;
    }

    public static final class id {
        public static final int manualOnly = 2131361797;
        public static final int both = 2131361795;
        public static final int pullFromStart = 2131361800;
        public static final int pullFromEnd = 2131361799;
        public static final int pullDownFromTop = 2131361798;
        public static final int pullUpFromBottom = 2131361801;
        public static final int flip = 2131361802;
        public static final int rotate = 2131361803;
        public static final int disabled = 2131361796;

        public static final int scrollview = 2131361794;
        public static final int webview = 2131361793;
        public static final int gridview = 2131361792;
        public static final int contentWV = 2131362282;
        public static final int labels_container = 2131362286;

        public static final int container = 2131362021;
        public static final int details_label = 2131362023;
        public static final int label = 2131362022;
        /** 进度条 */
        public static final int spinnerImageView = 2131362144;

        public static final int fl_inner = 2131362146;
        public static final int message = 2131362145;
        public static final int pull_to_refresh_image = 2131362147;
        public static final int pull_to_refresh_progress = 2131362148;
        public static final int pull_to_refresh_sub_text = 2131362150;
        public static final int pull_to_refresh_text = 2131362149;
        /** StepsView视图 */
        public static final int steps_indicator_view = 2131362287;
        public static final int background = 2131362020;
    }

    public static final class drawable {
        public static final int default_ptr_rotate = 2130837563;
        public static final int default_ptr_flip = 2130837562;
        public static final int progress_custom_bg = 2130837660;
        public static final int spinner_0 = 2130837731;
        public static final int spinner_1 = 2130837732;
        public static final int spinner_10 = 2130837733;
        public static final int spinner_11 = 2130837734;
        public static final int spinner_2 = 2130837735;
        public static final int spinner_3 = 2130837736;
        public static final int spinner_4 = 2130837737;
        public static final int spinner_5 = 2130837738;
        public static final int spinner_6 = 2130837739;
        public static final int spinner_7 = 2130837740;
        public static final int spinner_8 = 2130837741;
        public static final int spinner_9 = 2130837742;

        public static final int ic_launcher = 2130837580;

        // 以下为kProgressHUD依赖jar包内使用的资源
        public static final int kprogresshud_spinner = 2130837617;

        public static final int indicator_bg_bottom = 2130837609;
        public static final int indicator_bg_top = 2130837610;
        public static final int indicator_arrow = 2130837608;
    }

    public static final class layout {
        public static final int pull_to_refresh_header_horizontal = 2130903142;
        public static final int pull_to_refresh_header_vertical = 2130903143;
        public static final int progress_custom = 2130903141;
        public static final int view_content_webview = 2130903177;
        public static final int widget_steps_view = 2130903182;

        // 以下为kProgressHUD依赖jar包内使用的资源
        public static final int kprogresshud_hud = 2130903101;
    }

    public static final class string {
        public static final int action_settings = 2131165200;
        public static final int hello_world = 2131165199;
        /** 依赖库widget内使用的字符资源 */
        public static final int pull_to_refresh_pull_label = 2131165193;
        public static final int pull_to_refresh_refreshing_label = 2131165195;
        public static final int pull_to_refresh_release_label = 2131165194;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165196;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165198;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165197;
        /** 工程配置所需的字符串展现 */
        public static final int app_name = 2131165191;
    }

    public static final class style {
        public static final int CustomLodingProgress = 2131230729;
        public static final int AnimBottom = 2131230731;
        public static final int MyDialogStyleBottom = 2131230730;
    }

    public static final class dimen {
        public static final int indicator_right_padding = 2131296259;
        public static final int indicator_internal_padding = 2131296261;
        public static final int indicator_corner_radius = 2131296260;
        public static final int header_footer_left_right_padding = 2131296262;
        public static final int header_footer_top_bottom_padding = 2131296263;
    }

    public static final class styleable {
        public static final int[] PullToRefresh;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int[] StepsViewIndicator;
        public static final int StepsViewIndicator_numOfSteps = 0;

        // 圆型图像CircleImageView的自定义属性
        public static final int[] CircleImageView;
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;

        static {
            // widget中的下拉刷新PullToRefresh的自定义属性
            int[] pullToRefreshAttrs = new int[19];
            pullToRefreshAttrs[0] = 0x7f010003;
            pullToRefreshAttrs[1] = 0x7f010004;
            pullToRefreshAttrs[2] = 0x7f010005;
            pullToRefreshAttrs[3] = 0x7f010006;
            pullToRefreshAttrs[4] = 0x7f010007;
            pullToRefreshAttrs[5] = 0x7f010008;
            pullToRefreshAttrs[6] = 0x7f010009;
            pullToRefreshAttrs[7] = 0x7f01000a;
            pullToRefreshAttrs[8] = 0x7f01000b;
            pullToRefreshAttrs[9] = 0x7f01000c;
            pullToRefreshAttrs[10] = 0x7f01000d;
            pullToRefreshAttrs[11] = 0x7f01000e;
            pullToRefreshAttrs[12] = 0x7f01000f;
            pullToRefreshAttrs[13] = 0x7f010010;
            pullToRefreshAttrs[14] = 0x7f010011;
            pullToRefreshAttrs[15] = 0x7f010012;
            pullToRefreshAttrs[16] = 0x7f010013;
            pullToRefreshAttrs[17] = 0x7f010014;
            pullToRefreshAttrs[18] = 0x7f010015;
            PullToRefresh = pullToRefreshAttrs;
            // widget中的步骤状态工具栏——StepsView
            int[] stepsAttrs = new int[1];
            stepsAttrs[0] = 0x7f010002;
            StepsViewIndicator = stepsAttrs;
            // 自定义——圆型图像的自定义属性
            CircleImageView = new int[] {
                    2130771968, 2130771969
            };
        }
    }
}
