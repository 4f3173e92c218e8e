/*
 * Re-exposes chosen resource ids from R in three nested holders. Every member is read from R when
 * its holder class initialises, so it always equals R's value in the same build. A removed or
 * renamed resource makes the matching line here stop compiling, and an id that code wants through
 * these holders needs its own line added.
 */
package com.taldevo.webphone;

/**
 * Resource ids that views look up through named holders instead of R. Each member is the
 * matching value of this package's R, so it follows the resources that aapt builds.
 */
public final class AppIds {

    /**
     * Private, like each holder's constructor: these classes carry only static constants and
     * cannot be instantiated from outside.
     */
    private AppIds() {
    }

    /**
     * View ids of the activities, pages and rows.
     */
    public static final class ViewIds {
        /**
         * Members are kept in name order, so a new id goes where its name sorts.
         */
        public static final int actionButton = R.id.actionButton;
        public static final int alertImage = R.id.alertImage;
        public static final int alertView = R.id.alertView;
        public static final int boarding_back_btn = R.id.boarding_back_btn;
        public static final int boarding_continue_btn = R.id.boarding_continue_btn;
        public static final int boarding_continue_btn_container = R.id.boarding_continue_btn_container;
        public static final int boarding_continue_progress_bar = R.id.boarding_continue_progress_bar;
        public static final int boarding_got_it_btn = R.id.boarding_got_it_btn;
        public static final int btnSearch = R.id.btnSearch;
        public static final int btnSessionAccept = R.id.btnSessionAccept;
        public static final int btnSessionCancel = R.id.btnSessionCancel;
        public static final int btnSessionReject = R.id.btnSessionReject;
        /**
         * Not the same id as actionButton; mixing the two up still compiles but finds a different
         * view, or none.
         */
        public static final int buttonAction = R.id.buttonAction;
        public static final int buttonSubmit = R.id.buttonSubmit;
        public static final int closeButton = R.id.closeButton;
        public static final int drawerLayout = R.id.drawerLayout;
        public static final int editTextTextPersonName = R.id.editTextTextPersonName;
        public static final int email_input = R.id.email_input;
        /**
         * Name order puts the seven step ids out of step sequence: fifthStep sorts before
         * firstStep, and secondStep sits after question_4.
         */
        public static final int fifthStep = R.id.fifthStep;
        public static final int firstStep = R.id.firstStep;
        public static final int fourthStep = R.id.fourthStep;
        public static final int imageAction = R.id.imageAction;
        public static final int imageThumbnail = R.id.imageThumbnail;
        public static final int imgContactImage = R.id.imgContactImage;
        public static final int listItems = R.id.listItems;
        public static final int lytBackToDmc = R.id.lytBackToDmc;
        public static final int lytError = R.id.lytError;
        public static final int lytSearch = R.id.lytSearch;
        public static final int lytSession = R.id.lytSession;
        public static final int mainContainer = R.id.mainContainer;
        public static final int menuButton = R.id.menuButton;
        public static final int navView = R.id.navView;
        public static final int pointView = R.id.pointView;
        public static final int privacyPolicy = R.id.privacyPolicy;
        public static final int progressRoot = R.id.progressRoot;
        /**
         * The four question ids are separate resources; R gives no order among them, so each is
         * referred to by name, never computed from another.
         */
        public static final int question_1 = R.id.question_1;
        public static final int question_2 = R.id.question_2;
        public static final int question_3 = R.id.question_3;
        public static final int question_4 = R.id.question_4;
        public static final int secondStep = R.id.secondStep;
        public static final int seventhStep = R.id.seventhStep;
        public static final int sixthStep = R.id.sixthStep;
        public static final int stepIcon = R.id.stepIcon;
        public static final int storeButton = R.id.storeButton;
        public static final int subtitleText = R.id.subtitleText;
        public static final int termsOfUse = R.id.termsOfUse;
        public static final int thirdStep = R.id.thirdStep;
        /**
         * A different id from imageThumbnail.
         */
        public static final int thumbnail = R.id.thumbnail;
        public static final int txtContactName = R.id.txtContactName;
        public static final int txtDmcLink = R.id.txtDmcLink;
        public static final int txtDmcSubTitle = R.id.txtDmcSubTitle;
        public static final int txtDmcTitle = R.id.txtDmcTitle;
        public static final int txtError = R.id.txtError;
        public static final int version = R.id.version;
        public static final int versionNoteText = R.id.versionNoteText;

        private ViewIds() {
        }
    }

    /**
     * View ids of the remote-connect onboarding pages.
     */
    public static final class Id {
        /**
         * Read from the same R.id table as ViewIds; the split is grouping only, and each name
         * appears in just one of the two holders.
         */
        public static final int btnDone = R.id.btnDone;
        public static final int btnFirst = R.id.btnFirst;
        public static final int btnSecond = R.id.btnSecond;
        public static final int imgIcon = R.id.imgIcon;
        public static final int txtIntroSubTitle = R.id.txtIntroSubTitle;

        private Id() {
        }
    }

    /**
     * Attribute sets read with obtainStyledAttributes.
     */
    public static final class StyleableAttrs {
        /** Index 0 is the step's icon drawable. */
        public static final int[] onboardingStepView = R.styleable.OnboardingStepView;

        private StyleableAttrs() {
        }
    }
}
