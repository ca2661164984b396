package com.alletia.zswz;

public final class R {
	public static final class anim {
        public static final int loading_anim = 0x7f040000;
    }
        public static final class color{
                public static final int bulue_color=0x7f070020;
                public static final int bulue_text_color=0x7f07001d;
        		public static final int alertex_dlg_content_text_color=0x7f07001c;
        		public static final int fast_top_title_line=0x7f07001b;
        		public static final int three_login_parting_line=0x7f07001a;
        		public static final int parting_line=0x7f070019;
        		public static final int text_login_top_line_color=0x7f070018;
        		public static final int text_hint_font_color=0x7f070017;
                public static final int gray=0x7f07001f;
                public static final int white=0x7f07001e;
                public static final int mt_login_bg=0x7f070021;
                public static final int black=0x7f070023;
                public static final int navpage=0x7f070022;
                public static final int bluebg=0x7f070024;
                public static final int fontgrey=0x7f070025;
        	}
        	public static final class drawable{
        		public static final int ic_launcher=0x7f02003c;
        		public static final int mt_bg_dialog_alert=0x7f02005e;
        		public static final int mt_bg_input=0x7f02005f;
        		public static final int mt_bg_suer=0x7f020060;
        		public static final int loading_01=0x7f020048;
        		public static final int loading_02=0x7f020049;
        		public static final int loading_03=0x7f02004a;
        		public static final int loading_04=0x7f02004b;
        		public static final int loading_05=0x7f02004c;
        		public static final int loading_06=0x7f02004d;
        		public static final int loading_07=0x7f02004e;
        		public static final int loading_08=0x7f02004f;
        		public static final int loading_09=0x7f020050;
        		public static final int loading_10=0x7f020051;
        		public static final int loading_11=0x7f020052;
        		public static final int loading_12=0x7f020053;
        		public static final int hint_show_pwd=0x7f02003b;
        		public static final int user_pwd=0x7f02006a;
        		public static final int check_selected=0x7f02000b;
        		public static final int check_selector=0x7f02000c;
        		public static final int check_normal=0x7f020009;
        		public static final int check_pressed=0x7f02000a;
        		public static final int edit_text_bg=0x7f020039;
        		public static final int input=0x7f020044;
        		public static final int input_left=0x7f020045;
        		public static final int user_code=0x7f020068;
        		public static final int alipay=0x7f020000;
        		public static final int paypal=0x7f020061;
        		public static final int unionpay=0x7f020067;
        		public static final int wechat=0x7f02006b;
        		public static final int weibo=0x7f02006c;
        		public static final int show=0x7f020066;
        		public static final int close=0x7f02000d;
        		public static final int user_name=0x7f020069;
        		public static final int weixin=0x7f02006d;
        		public static final int qq=0x7f020063;
        		public static final int button_get_code=0x7f020008;
        		public static final int button_bg_click=0x7f020007;
        		public static final int linearlayout_bg=0x7f020046;
        		public static final int back_bar_left=0x7f020002;
        		public static final int hint=0x7f02003a;
        		public static final int back_bar_close=0x7f020001;
        		public static final int register_left=0x7f020064;
        		public static final int register_right=0x7f020065;
        		public static final int delete_icon=0x7f020038;
        		public static final int list_selector=0x7f020047;
        		public static final int icon_back_normal=0x7f020042;
        		public static final int icon_back_press=0x7f020043;
        }
        public static final class style{
    		public static final int AppBaseTheme=0x7f060015;
    		public static final int AppTheme=0x7f060016;
    		public static final int Theme_Transparent=0x7f060017;
    	    public static final int edittextstyle=0x7f060018;
    	    public static final int white_textview=0x7f060019;
    	    public static final int mt_loginbtn_style2=0x7f06001b;
    	    public static final int mt_loginbtn_style=0x7f06001a;
    	    public static final int mt_loginbtn_image_style=0x7f06001c;
    	    public static final int MyCheckBox=0x7f06001d;
    	    public static final int NavPage=0x7f06001e;
    	    public static final int bdp_style_transparent=0x7f06001f;
    	    public static final int custom_checkbox=0x7f060020;
    	    public static final int normal_textstyle=0x7f060021;
    	    public static final int custom_dialog=0x7f060022;
    	    public static final int dialogAnim=0x7f060023;
    	    public static final int moton_dialog_style_fullscreen=0x7f060024;
    	    public static final int moton_dialog_style=0x7f060025;
        }
	public static final class dimen {
		public static final int fast_register_font_size = 0x7f08001b;
		public static final int heigh_width_icon = 0x7f080024;
		public static final int heigh_width = 0x7f080025;
		public static final int layout_height_bar_btn = 0x7f080026;
		public static final int layout_height_edit_text = 0x7f080027;
		public static final int layout_height = 0x7f080028;
		public static final int layout_height_viewpager = 0x7f080029;
		public static final int relativeLayout_dialog_height = 0x7f08002a;
		public static final int remember_pwd_font_size = 0x7f080018;
		public static final int hint_text_font_size_1 = 0x7f080015;
		public static final int hint_text_font_size = 0x7f080017;
		public static final int activity_vertical_margin = 0x7f080014;
		public static final int login_btn_font_size = 0x7f08001a;
		public static final int activity_horizontal_margin = 0x7f080013;
		public static final int title_font_size = 0x7f08001c;
		public static final int text_higth = 0x7f080016;
		public static final int text_font_size_21 = 0x7f080023;
		public static final int unrememeber_pwd_font_size = 0x7f080019;
		public static final int text_font_size_17 = 0x7f080020;
		public static final int text_font_size_18 = 0x7f080021;
		public static final int text_font_size_19 = 0x7f080022;
		public static final int text_font_size_13 = 0x7f08001d;
		public static final int text_font_size_16 = 0x7f08001f;
		public static final int text_font_size_15 = 0x7f08001e;
	}
	public static final class id {
		public static final int back_left=0x7f0a004b;
		public static final int titleBar = 0x7f0a0013;
		public static final int goodsInfo = 0x7f0a0014;
		public static final int text_goods_name = 0x7f0a0016;
		public static final int text_username = 0x7f0a0017;
		public static final int money = 0x7f0a0015;
		public static final int payMethod = 0x7f0a0018;
		public static final int payListView = 0x7f0a0021;
		public static final int tv_dialog_title = 0x7f0a0022;
		public static final int tv_dialog_massage = 0x7f0a0023;
		public static final int bt_left = 0x7f0a0024;
		public static final int bt_right = 0x7f0a0025;
		public static final int menu_setting_layout=0x7f0a0020;
		public static final int tab_user_phone = 0x7f0a004e;
		public static final int sd_image_popup = 0x7f0a0058;
		public static final int fastPhonetPwd = 0x7f0a0056;
		public static final int phoneRegisterShowPassword = 0x7f0a0055;
		public static final int GetphoneCode = 0x7f0a0054;
		public static final int phoneCode = 0x7f0a0053;
		public static final int GetphoneSmsCode = 0x7f0a0071;
		public static final int fasPhoneText = 0x7f0a0052;
		public static final int vPager = 0x7f0a0051;
		public static final int tv_tab_user = 0x7f0a004f;
		public static final int tv_tab_phone = 0x7f0a0050;
		public static final int userRegisterShowPassword = 0x7f0a005a;
		public static final int fastUserName = 0x7f0a0059;
		public static final int login = 0x7f0a003b;
		public static final int registerUserBtn = 0x7f0a005c;
		public static final int touristsloginBtn = 0x7f0a0042;
		public static final int fastloginBtnTo = 0x7f0a0041;
		public static final int loginBtn = 0x7f0a003f;
		public static final int txtView = 0x7f0a0037;
		public static final int txtViewDesc = 0x7f0a0036;
		public static final int txtViewName = 0x7f0a0035;
		public static final int btn = 0x7f0a0040;
		public static final int fastUsertPwd = 0x7f0a005b;
		public static final int titleBar_layout = 0x7f0a0045;
		public static final int titleBar_left_layout = 0x7f0a0046;
		public static final int titleBar_left=0x7f0a0047;
		public static final int titleBar_textView = 0x7f0a0048;
		public static final int titleBar_right_layout = 0x7f0a0049;
		public static final int titleBar_right = 0x7f0a004a;
		public static final int binding_account = 0x7f0a0086;
		public static final int user_title = 0x7f0a004c;
		public static final int sd_image_popuppwd = 0x7f0a0074;
		public static final int linearLayout = 0x7f0a006f;
		public static final int isShowPassword = 0x7f0a0073;
		public static final int view = 0x7f0a006e;
		public static final int LinearLayout1 = 0x7f0a0066;
		public static final int smscode = 0x7f0a0070;
		public static final int recoverPhoneCode = 0x7f0a007c;
		public static final int GetRecoverPhoneCode = 0x7f0a007d;
		public static final int LinearLayout = 0x7f0a0076;
		public static final int relativeLayout_change_phone = 0x7f0a006c;
		public static final int phone = 0x7f0a006d;
		public static final int suerChangePhone = 0x7f0a007a;
		public static final int LinearLayoutChange = 0x7f0a0077;
		public static final int LinearLayoutChangePhone = 0x7f0a0078;
		public static final int recoverPwdPhone = 0x7f0a007b;
		public static final int LinearLayoutTwobtn = 0x7f0a008b;
		public static final int passwordChangeBtn = 0x7f0a006b;
		public static final int oldpwd = 0x7f0a0067;
		public static final int passwordNew = 0x7f0a006a;
		public static final int newpwd = 0x7f0a0069;
		public static final int imageView = 0x7f0a0034;
		public static final int backloginBtn = 0x7f0a0087;
		public static final int ChangePassword = 0x7f0a008c;
		public static final int changephoneInclude = 0x7f0a0079;
		public static final int changePhoneNoText = 0x7f0a008a;
		public static final int pay_text_way = 0x7f0a0044;
		public static final int UserCenterName = 0x7f0a0084;
		public static final int now_user = 0x7f0a0088;
		public static final int now_user_phone = 0x7f0a0089;
		public static final int innerLayout = 0x7f0a003a;
		public static final int relativelayout = 0x7f0a0081;

		public static final int customFrameMsg = 0x7f0a0061;
		public static final int customFrameLoadImg = 0x7f0a0060;
		public static final int parentPanel = 0x7f0a005d;
		public static final int body = 0x7f0a005e;

		public static final int isShowPassWord = 0x7f0a007e;
		public static final int recoverNewPwd = 0x7f0a007f;
		public static final int recoverPhoneBtn = 0x7f0a0080;
		public static final int lin_item = 0x7f0a0043;
		public static final int exitLogin = 0x7f0a008d;
		public static final int payIcon = 0x7f0a008e;
		public static final int payName = 0x7f0a008f;
		public static final int payDesc = 0x7f0a0090;
		public static final int close = 0x7f0a004d;
		public static final int mt_remember = 0x7f0a003c;
		public static final int mt_rememberPwd = 0x7f0a003d;
		public static final int password = 0x7f0a0075;
		public static final int passwordOld = 0x7f0a0068;
		public static final int progress = 0x7f0a005f;
		public static final int registerPhoneBtn = 0x7f0a0057;
		public static final int relativeLayout_pwd = 0x7f0a0072;
		public static final int relativeLayout_user = 0x7f0a0083;
		public static final int sd_image_pop = 0x7f0a0064;
		public static final int showPassword = 0x7f0a0063;
		public static final int textUserName = 0x7f0a0062;
		public static final int textUserPwd = 0x7f0a0065;
		public static final int textView = 0x7f0a0082;
		public static final int textView_describe = 0x7f0a0085;
		public static final int unremember_pwd = 0x7f0a003e;
	}
	public static final class string {
		public static final int action_settings = 0x7f05002c;

		public static final int fastregister_text = 0x7f050038;
		public static final int phone_number_bar = 0x7f050041;
		public static final int input_phone_number = 0x7f05003e;
		public static final int login_text = 0x7f050033;
		public static final int tourists_login_text = 0x7f050039;
		public static final int moton_pay_user_name = 0x7f050094;
		public static final int phone_change_binding = 0x7f050074;
		public static final int phone_change_fail = 0x7f050077;
		public static final int sure_binding = 0x7f050062;
		public static final int phone_input_error = 0x7f050075;
		public static final int save_data_error = 0x7f050079;
		public static final int net_error = 0x7f050058;
		public static final int back_login = 0x7f050059;
		public static final int user_text = 0x7f050045;
		public static final int password_change_fail = 0x7f050068;
		public static final int next_binding = 0x7f050061;
		public static final int phone_number_pwd = 0x7f05003f;
		public static final int phone_number = 0x7f05003a;
		public static final int please_phone_number = 0x7f05003b;
		public static final int register_success = 0x7f05004b;
		public static final int hint_input_password = 0x7f05002f;
		public static final int register = 0x7f05004a;

		public static final int app_name = 0x7f050011;
		public static final int hello_world = 0x7f05002d;
		public static final int cancel = 0x7f050060;
		public static final int weixin_pay_describe = 0x7f05008e;
		public static final int pay_result_tip = 0x7f05008d;
		public static final int get_code = 0x7f05004d;
		public static final int moton_pay_googls_name = 0x7f050093;
		public static final int automatic_login_fail = 0x7f050037;
		public static final int pay_dada_error = 0x7f05009a;
		public static final int pay_result_callback_msg = 0x7f05008b;
		public static final int goods_name = 0x7f050087;
		public static final int pay_cancel = 0x7f05009c;
		public static final int moton_pay_unit = 0x7f050091;
		public static final int now_user = 0x7f05006d;

		public static final int register_fail = 0x7f05004c;
		public static final int binding_account = 0x7f05005a;

		public static final int user_center_interface = 0x7f05005c;
		public static final int phone_change_success = 0x7f050076;
		public static final int register_text = 0x7f050040;
		public static final int username_isnull = 0x7f050030;
		public static final int phone_change_no_binding = 0x7f050078;
		public static final int exit_error = 0x7f050056;

		public static final int net_timeout = 0x7f05007e;

		public static final int goods_pay = 0x7f050088;
		public static final int pay_success = 0x7f05009b;
		public static final int union_pay = 0x7f050097;
		public static final int user=0x7f050046;
		public static final int user_or_phone = 0x7f050047;

		public static final int user_account_num_noexits = 0x7f050048;
		public static final int mt_remember_pwd = 0x7f050031;
		public static final int moton_pay_many = 0x7f050092;
		public static final int union_pay_describe = 0x7f050098;
		public static final int register_safe = 0x7f050083;
		public static final int reminder_binding = 0x7f050081;
		public static final int getting_prepayid = 0x7f05008c;
		public static final int binding_phone_number = 0x7f05003c;
		public static final int resend_code_error = 0x7f050051;
		public static final int no_phone = 0x7f050073;
		public static final int login_fail = 0x7f050036;
		public static final int reminder = 0x7f050080;
		public static final int status_is_unknown = 0x7f05009e;
		public static final int net_SocketTimeout_error = 0x7f05007f;
		public static final int moton_pay = 0x7f050090;
	    public static final int mt_unknow_error = 0x7f050084;
	    public static final int already_register = 0x7f050053;
	    public static final int user_bar = 0x7f050044;
	    public static final int register_name_title = 0x7f050043;
	    public static final int login_name_title = 0x7f05002e;
	    public static final int mt_unremember_pwd = 0x7f050032;
	    public static final int pwd_illegal=0x7f050042;
	    public static final int loading_login_text=0x7f050034;
	    public static final int fast_phone_number = 0x7f05003d;
	    public static final int login_success = 0x7f050035;
	    public static final int exit_app = 0x7f050055;
	    public static final int exit_login = 0x7f050054;
		public static final int resend_code = 0x7f050050;
		public static final int user_center = 0x7f05005b;
		public static final int exit_success = 0x7f050057;
		public static final int net_now = 0x7f05007c;

		public static final int user_not_binding_account = 0x7f05005d;

		public static final int loadingDialog = 0x7f05007d;

	    public static final int input_code=0x7f05004e;

		public static final int user_pwd_incorrect = 0x7f050049;

		public static final int alipay_pay = 0x7f050095;
		public static final int alipay_pay_describe = 0x7f050096;
		public static final int input_code_error = 0x7f050052;
		public static final int input_usercode = 0x7f05004f;
		public static final int login_error = 0x7f05007a;
		public static final int moton_pay_center = 0x7f050085;
		public static final int net_progress = 0x7f05007b;
		public static final int password_change = 0x7f050065;
		public static final int password_change_success = 0x7f050067;
		public static final int password_change_text = 0x7f050066;
		public static final int password_new = 0x7f050064;
		public static final int password_old = 0x7f050063;
		public static final int password_recover = 0x7f050069;
		public static final int password_recover_fail = 0x7f05006c;
		public static final int password_recover_success = 0x7f05006b;
		public static final int password_recover_sure = 0x7f05006a;
		public static final int pay_describe = 0x7f05008f;
		public static final int pay_error = 0x7f050099;
		public static final int pay_fail_reason = 0x7f05009d;
		public static final int pay_goods_text = 0x7f05008a;
		public static final int pay_goods_username = 0x7f050089;
		public static final int phone_change_title = 0x7f050072;
		public static final int phone_now_input = 0x7f05006e;
		public static final int phone_now_next = 0x7f050071;
		public static final int phone_now_sure = 0x7f050070;
		public static final int phone_password_input = 0x7f05006f;
		public static final int reminder_user_center_binding = 0x7f050082;
		public static final int sure = 0x7f05005f;
		public static final int tourists_binding_account = 0x7f05005e;
		public static final int weixin_pay = 0x7f050086;
	}
	public static  final class layout{

		public static final int mt_adapter_pay_list_item = 0x7f030012;
		public static final int mt_fast_register_user = 0x7f030016;
		public static final int mt_fast_register_phone = 0x7f030015;
		public static final int mt_fast_register = 0x7f030014;
		public static final int mt_bartitle = 0x7f030013;
		public static final int pay_list_item = 0x7f03001f;

		public static final int custom = 0x7f030004;
		public static final int custom_dialog = 0x7f030005;
		public static final int mt_loading_dialog = 0x7f030017;
		public static final int mt_phone = 0x7f03001a;

		public static final int mt_login_edit = 0x7f030018;
		public static final int mt_activity_login = 0x7f030011;
		public static final int mt_user_binding = 0x7f03001d;

		public static final int mt_password_change=0x7f030019;
		public static final int mt_phone_change = 0x7f03001b;
		public static final int mt_users_center = 0x7f03001e;

	    public static final int mt_recover_password = 0x7f03001c;
	    public static final int activity_shopping_cart = 0x7F030000;
	    public static final int list_item_shopping_cart = 0x7F030008;
	}
}
