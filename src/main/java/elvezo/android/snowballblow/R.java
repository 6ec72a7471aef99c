package elvezo.android.snowballblow;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int buttonadd=0x7f020001;
        public static final int buttonaddowner=0x7f020002;
        public static final int buttoncompetition=0x7f020003;
        public static final int buttonremove=0x7f020004;
        public static final int buttonscoretable=0x7f020005;
        public static final int buttonsingle=0x7f020006;
        public static final int equalizer=0x7f020007;
        public static final int icetracklong=0x7f020008;
        public static final int icetrackshort=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int log=0x7f02000b;
        public static final int love=0x7f02000c;
        public static final int music=0x7f02000d;
        public static final int ruler=0x7f02000e;
        public static final int snow=0x7f02000f;
        public static final int snowman=0x7f020010;
        public static final int stone=0x7f020011;
        public static final int trampoline=0x7f020012;
        public static final int wall=0x7f020013;
    }
    public static final class id {
        public static final int ButtonAddToMultiplayer=0x7f060007;
        public static final int ButtonMPAddRemove0=0x7f06000c;
        public static final int ButtonMPAddRemove1=0x7f060010;
        public static final int ButtonMPAddRemove2=0x7f060014;
        public static final int ButtonScoreTable=0x7f060004;
        public static final int ButtonStartMultiplayer=0x7f060018;
        public static final int ButtonStartSingle=0x7f060016;
        public static final int TextMPName0=0x7f06000a;
        public static final int TextMPName1=0x7f06000e;
        public static final int TextMPName2=0x7f060012;
        public static final int TextMPNumber0=0x7f060009;
        public static final int TextMPNumber1=0x7f06000d;
        public static final int TextMPNumber2=0x7f060011;
        public static final int TextMPScore0=0x7f06000b;
        public static final int TextMPScore1=0x7f06000f;
        public static final int TextMPScore2=0x7f060013;
        public static final int TextPlayerName=0x7f060005;
        public static final int TextPlayerScore=0x7f060006;
        public static final int ad=0x7f06001d;
        public static final int buttonCancel=0x7f060021;
        public static final int buttonSubmit=0x7f060020;
        public static final int editTextName=0x7f06001e;
        public static final int layout_admob=0x7f06001c;
        public static final int layout_buttons=0x7f06001f;
        public static final int layout_main=0x7f060002;
        public static final int layout_tables=0x7f060001;
        public static final int layout_text_container=0x7f06001b;
        public static final int table_buttons=0x7f060015;
        public static final int table_multiplayer=0x7f060008;
        public static final int table_singleplayer=0x7f060003;
        public static final int tvStartMultiplayer=0x7f06001a;
        public static final int tvStartSingle=0x7f060019;
        public static final int tvstub=0x7f060017;
        public static final int wormview=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int menu=0x7f030001;
        public static final int request=0x7f030002;
    }
    public static final class raw {
        public static final int ice=0x7f040000;
        public static final int log=0x7f040001;
        public static final int music=0x7f040002;
        public static final int snowman=0x7f040003;
        public static final int stone=0x7f040004;
        public static final int trampoline=0x7f040005;
    }
    public static final class string {
        public static final int alertdialog_mic=0x7f050021;
        public static final int alertdialognotify_help=0x7f05001f;
        public static final int alertdialognotify_notsufficientplayers=0x7f05001e;
        public static final int alertdialogqueue_next1=0x7f050022;
        public static final int alertdialogqueue_next2=0x7f050023;
        public static final int alertdialogrestart_question=0x7f050020;
        public static final int app_name=0x7f050000;
        public static final int blow=0x7f050010;
        public static final int distanceft=0x7f050014;
        public static final int distancem=0x7f050015;
        public static final int game_touch=0x7f050026;
        public static final int masskg=0x7f050013;
        public static final int masslb=0x7f050012;
        public static final int menu_buttonstartmultiplayer=0x7f050002;
        public static final int menu_buttonstartsingle=0x7f050001;
        public static final int micerror=0x7f050025;
        public static final int mm_control=0x7f05000c;
        public static final int mm_control_blowing=0x7f05000d;
        public static final int mm_control_rolling=0x7f05000e;
        public static final int mm_help=0x7f050008;
        public static final int mm_metric=0x7f050009;
        public static final int mm_metric_off=0x7f05000b;
        public static final int mm_metric_on=0x7f05000a;
        public static final int mm_more_games=0x7f05000f;
        public static final int mm_music=0x7f050004;
        public static final int mm_music_off=0x7f050007;
        public static final int mm_music_on=0x7f050006;
        public static final int mm_resetallscores=0x7f050003;
        public static final int mm_sound=0x7f050005;
        public static final int request_cancel=0x7f05001a;
        public static final int request_caption=0x7f05001b;
        public static final int request_no=0x7f050018;
        public static final int request_ok=0x7f050019;
        public static final int request_start=0x7f050016;
        public static final int request_yes=0x7f050017;
        public static final int roll=0x7f050011;
        public static final int sorry=0x7f050024;
        public static final int start_competition=0x7f05001d;
        public static final int start_single=0x7f05001c;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView=new int[] {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004
            };
        public static final int com_admob_android_ads_AdView_backgroundColor=0;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=1;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=2;
    }
}
