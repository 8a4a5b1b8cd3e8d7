package com.prilelix.shisenpro;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int black=0x7f020007;
        public static final int empty_background=0x7f020005;
        public static final int green_text_background=0x7f020004;
        public static final int icon=0x7f020000;
        public static final int newtiles2=0x7f020001;
        public static final int tile_halo=0x7f020002;
        public static final int water=0x7f020003;
        public static final int white=0x7f020006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int about=0x7f040043;
        public static final int aboutText=0x7f040001;
        public static final int accept=0x7f040048;
        public static final int androidWeb=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int contactSupport=0x7f040003;
        public static final int continueGame=0x7f040005;
        public static final int defaultTileset=0x7f04000b;
        public static final int demo=0x7f04000e;
        public static final int downloadTileset=0x7f04000d;
        public static final int downloadURL=0x7f040045;
        public static final int enterYourName=0x7f04003a;
        public static final int enterYourNameNoSave=0x7f04003b;
        public static final int eula=0x7f040046;
        public static final int eula_text=0x7f040047;
        public static final int findMatchingTile=0x7f040032;
        public static final int game=0x7f04002e;
        public static final int greatTime=0x7f04003c;
        public static final int highScoreDisabled=0x7f040025;
        public static final int hint=0x7f040038;
        public static final int hintDone=0x7f040026;
        public static final int hintNoScore=0x7f040024;
        public static final int inGame=0x7f040036;
        public static final int keepTileset=0x7f04000c;
        public static final int load=0x7f04002f;
        public static final int moreGames=0x7f040040;
        public static final int moreGames2=0x7f040004;
        public static final int newGame=0x7f040042;
        public static final int noMoreMoves=0x7f040027;
        public static final int noMoreUndos=0x7f040029;
        public static final int noValidLine=0x7f040033;
        public static final int no_accept=0x7f040049;
        public static final int oneBendLine=0x7f04002b;
        public static final int onlyInProVersion=0x7f04000f;
        public static final int refreshTileset=0x7f04000a;
        public static final int save=0x7f040030;
        public static final int selectNewGame=0x7f04003f;
        public static final int selectNonEmpty=0x7f040035;
        public static final int showHighscores=0x7f040010;
        public static final int sorry=0x7f040039;
        public static final int straightLine=0x7f04002c;
        public static final int switchToHorizontal=0x7f040008;
        public static final int switchToVertical=0x7f040007;
        public static final int thumbnailRefreshFailed=0x7f040006;
        public static final int tileLoadExplanation=0x7f040009;
        public static final int tilesDontMatch=0x7f040034;
        public static final int topTimes=0x7f04003d;
        public static final int tutorial=0x7f04002d;
        public static final int tutorialText1=0x7f040011;
        public static final int tutorialText10=0x7f04001a;
        public static final int tutorialText11=0x7f04001b;
        public static final int tutorialText12=0x7f04001c;
        public static final int tutorialText13=0x7f04001d;
        public static final int tutorialText14=0x7f04001e;
        public static final int tutorialText15=0x7f04001f;
        public static final int tutorialText16=0x7f040020;
        public static final int tutorialText17=0x7f040021;
        public static final int tutorialText18=0x7f040022;
        public static final int tutorialText19=0x7f040023;
        public static final int tutorialText2=0x7f040012;
        public static final int tutorialText3=0x7f040013;
        public static final int tutorialText4=0x7f040014;
        public static final int tutorialText5=0x7f040015;
        public static final int tutorialText6=0x7f040016;
        public static final int tutorialText7=0x7f040017;
        public static final int tutorialText8=0x7f040018;
        public static final int tutorialText9=0x7f040019;
        public static final int twoBendLine=0x7f04002a;
        public static final int undo=0x7f040037;
        public static final int undoDone=0x7f040028;
        public static final int useHint=0x7f040031;
        public static final int welcome=0x7f040044;
        public static final int welcomeToShisen=0x7f04003e;
        public static final int yourFinalTime=0x7f040041;
    }
    public static final class style {
        public static final int Theme_NoBackground=0x7f050000;
    }
}
