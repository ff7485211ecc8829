package com.mivanex.android.widget.StaggeredGridViewDemo;

public final class R {

    public static final class anim {
        public static final int slide_in_from_bottom = 2130968597;
        public static final int slide_in_from_top = 2130968598;
        public static final int slide_out_to_bottom = 2130968601;
        public static final int slide_out_to_top = 2130968602;
    }

    public static final class attr {
        public static final int drawSelectorOnTop = 2130771987;
        public static final int numColumns = 2130771988;
        public static final int ptrAdapterViewBackground = 2130771984;
        public static final int ptrAnimationStyle = 2130771980;
        public static final int ptrDrawable = 2130771974;
        public static final int ptrDrawableBottom = 2130771986;
        public static final int ptrDrawableEnd = 2130771976;
        public static final int ptrDrawableStart = 2130771975;
        public static final int ptrDrawableTop = 2130771985;
        public static final int ptrHeaderBackground = 2130771969;
        public static final int ptrHeaderSubTextColor = 2130771971;
        public static final int ptrHeaderTextAppearance = 2130771978;
        public static final int ptrHeaderTextColor = 2130771970;
        public static final int ptrListViewExtrasEnabled = 2130771982;
        public static final int ptrMode = 2130771972;
        public static final int ptrOverScroll = 2130771977;
        public static final int ptrRefreshableViewBackground = 2130771968;
        public static final int ptrRotateDrawableWhilePulling = 2130771983;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
        public static final int ptrShowIndicator = 2130771973;
        public static final int ptrSubHeaderTextAppearance = 2130771979;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099666;
        public static final int activity_vertical_margin = 2131099667;
        public static final int app_icon_size = 2131099660;
        public static final int fastscroll_overlay_size = 2131099663;
        public static final int fastscroll_thumb_height = 2131099665;
        public static final int fastscroll_thumb_width = 2131099664;
        public static final int folder_cover_size = 2131099650;
        public static final int header_footer_left_right_padding = 2131099655;
        public static final int header_footer_top_bottom_padding = 2131099656;
        public static final int image_size = 2131099648;
        public static final int indicator_corner_radius = 2131099653;
        public static final int indicator_internal_padding = 2131099654;
        public static final int indicator_right_padding = 2131099652;
        public static final int margin = 2131099657;
        public static final int random_girdview_title_text_margin = 2131099669;
        public static final int random_gridview_lp_0dp = 2131099672;
        public static final int random_gridview_lp_1dp = 2131099673;
        public static final int random_gridview_text_size1 = 2131099674;
        public static final int random_gridview_text_size2 = 2131099675;
        public static final int random_gridview_title_height = 2131099668;
        public static final int random_gridview_title_text_padding = 2131099670;
        public static final int random_gridview_title_text_size = 2131099671;
        public static final int space_size = 2131099649;
        public static final int status_bar_height = 2131099662;
        public static final int stgv_margin = 2131099651;
        public static final int thumbnail_height = 2131099659;
        public static final int thumbnail_width = 2131099658;
        public static final int toast_y_offset = 2131099661;
    }

    public static final class drawable {
        public static final int action_btn = 2130837504;
        public static final int asy = 2130837508;
        public static final int bg_titlebar_back = 2130837624;
        public static final int bg_top_titlebar = 2130837626;
        public static final int default_check = 2130837672;
        public static final int default_error = 2130837673;
        public static final int default_ptr_rotate = 2130837676;
        public static final int empty_photo = 2130837678;
        public static final int ic_launcher = 2130837711;
        public static final int indicator_arrow = 2130837836;
        public static final int indicator_bg_bottom = 2130837837;
        public static final int indicator_bg_top = 2130837838;
        public static final int pull_listview_arrow = 2130837882;
        public static final int pull_listview_arrow_bg = 2130837883;
        public static final int scrollbar_handle_accelerated_anim2 = 2130837893;
        public static final int status_selected = 2130837918;
        public static final int status_unselected = 2130837919;
        public static final int text_indicator = 2130837926;
    }

    public static final class id {
        public static final int both = 2131296272;
        public static final int btn_stgv = 2131296291;
        public static final int btn_stgv_ptr = 2131296292;
        public static final int checkmark = 2131296302;
        public static final int cover = 2131296330;
        public static final int disabled = 2131296273;
        public static final int fl_inner = 2131296929;
        public static final int flip = 2131296279;
        public static final int footer = 2131296305;
        public static final int gridview = 2131296256;
        public static final int id_bottom_bar = 2131296301;
        public static final int id_button_back = 2131296297;
        public static final int id_button_ok = 2131296299;
        public static final int id_category = 2131296306;
        public static final int id_image_grid = 2131296303;
        public static final int id_preview = 2131296307;
        public static final int id_title_text = 2131296298;
        public static final int id_topbar = 2131296296;
        public static final int image = 2131296334;
        public static final int img_content = 2131296328;
        public static final int indicator = 2131296331;
        public static final int manualOnly = 2131296274;
        public static final int mask = 2131296335;
        public static final int name = 2131296332;
        public static final int ptrstgv = 2131296293;
        public static final int pull_to_refresh_backgound = 2131296932;
        public static final int pull_to_refresh_image = 2131296930;
        public static final int pull_to_refresh_progress = 2131296931;
        public static final int pull_to_refresh_text = 2131296933;
        public static final int pullDownFromTop = 2131296275;
        public static final int pullFromEnd = 2131296276;
        public static final int pullFromStart = 2131296277;
        public static final int pullUpFromBottom = 2131296278;
        public static final int rotate = 2131296280;
        public static final int scrollview = 2131296258;
        public static final int size = 2131296333;
        public static final int stgv = 2131296259;
        public static final int timeline_area = 2131296304;
        public static final int tv_info = 2131296329;
        public static final int viewer = 2131296300;
        public static final int webview = 2131296257;
    }

    public static final class layout {
        public static final int ac_main = 2130903040;
        public static final int ac_stgv = 2130903041;
        public static final int ac_stgv_with_ptr = 2130903042;
        public static final int activity_imagepreview = 2130903044;
        public static final int activity_imageselector = 2130903045;
        public static final int cell_stgv = 2130903051;
        public static final int choose_list_item_camera = 2130903052;
        public static final int choose_list_item_folder = 2130903053;
        public static final int choose_list_item_image = 2130903054;
        public static final int layout_loading_footer = 2130903191;
        public static final int pull_to_refresh_header_horizontal = 2130903236;
        public static final int pull_to_refresh_header_vertical = 2130903237;
    }

    public static final class string {
        public static final int action_settings = 2131165186;
        public static final int app_name = 2131165184;
        public static final int folder_all = 2131165189;
        public static final int hello_world = 2131165185;
        public static final int msg_amount_limit = 2131165188;
        public static final int preview = 2131165187;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165193;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165195;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165194;
        public static final int pull_to_refresh_pull_label = 2131165190;
        public static final int pull_to_refresh_refreshing_label = 2131165192;
        public static final int pull_to_refresh_release_label = 2131165191;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }

    public static final class styleable {
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int StaggeredGridView_drawSelectorOnTop = 0;
        public static final int StaggeredGridView_numColumns = 1;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int[] PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
                2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
                2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
        public static final int[] StaggeredGridView = {2130771987, 2130771988};
    }
}
