/*
 * Holds view identifiers as public static int fields, one per view name, for findViewById lookups;
 * NewsManager reads textNews and imageNews here to find the news text and picture in the layout
 * inflated from LayoutIds.news_layout. Unlike LayoutIds, values do not follow the order of the
 * names, so a field's position says nothing about its value.
 */
package ru.dalvalia.android.utils;

/**
 * The fields are not final, so any code can reassign them, and each lookup uses the value held at
 * the time of the call; no value here equals one in LayoutIds.
 */
final public class ViewIds
{

      /**
       * Names are sorted in ASCII order, so every name starting with a capital letter comes before
       * the lowercase ones.
       */
      public static int ButtonCloseSelected = 2131230842;
      /**
       * The four ButtonLocation values are consecutive, 2131230859 to 2131230862, in suffix order.
       */
      public static int ButtonLocation1 = 2131230859;
      public static int ButtonLocation2 = 2131230860;
      public static int ButtonLocation3 = 2131230861;
      public static int ButtonLocation4 = 2131230862;
      public static int ButtonRotate1 = 2131230855;
      public static int ButtonRotate2 = 2131230856;
      /**
       * Numbered IDs cannot be derived from one another by arithmetic: ButtonZoom1 is 2131230858,
       * one above ButtonZoom2, and ButtonRotate1 and ButtonRotate2 sit just below both.
       */
      public static int ButtonZoom1 = 2131230858;
      public static int ButtonZoom2 = 2131230857;
      public static int GridViewBucket = 2131230767;
      public static int ImageBucket = 2131230835;
      public static int ImageViewAppIcon = 2131230833;
      public static int ImageViewPreview = 2131230840;
      public static int ImageViewSelected = 2131230841;
      /**
       * ImageViewTemplatePreview, 2131230844, lies between ImageViewTemplateNew1 and
       * ImageViewTemplateNew2 at 2131230843 and 2131230845.
       */
      public static int ImageViewTemplateNew1 = 2131230843;
      public static int ImageViewTemplateNew2 = 2131230845;
      public static int ImageViewTemplatePreview = 2131230844;
      public static int LayoutBucket = 2131230766;
      public static int LayoutEditPosition = 2131230853;
      public static int LayoutFinishGallery = 2131230832;
      public static int LayoutGallery = 2131230798;
      public static int LayoutPositionButtons = 2131230854;
      /**
       * For each Selected pair here and the TextViewBucketSelect and TextViewNoSelected pairs
       * below, the suffix-2 value is lower: LayoutSelected1 is 2131230802 while LayoutSelected2 is
       * 2131230768.
       */
      public static int LayoutSelected1 = 2131230802;
      public static int LayoutSelected2 = 2131230768;
      public static int LayoutSelectedList1 = 2131230806;
      public static int LayoutSelectedList2 = 2131230772;
      public static int ListViewBuckets = 2131230800;
      public static int ListViewOtherApps = 2131230801;
      public static int PagerGallery = 2131230799;
      public static int ScrollSelectedList1 = 2131230805;
      public static int ScrollSelectedList2 = 2131230771;
      /**
       * The four TextBucket values run Name, Count, Path, Date from 2131230836 to 2131230839, not
       * in the order listed.
       */
      public static int TextBucketCount = 2131230837;
      public static int TextBucketDate = 2131230839;
      public static int TextBucketName = 2131230836;
      public static int TextBucketPath = 2131230838;
      public static int TextViewAppName = 2131230834;
      public static int TextViewBucketSelect1 = 2131230803;
      public static int TextViewBucketSelect2 = 2131230769;
      public static int TextViewNoSelected1 = 2131230804;
      public static int TextViewNoSelected2 = 2131230770;
      public static int TextViewSwapHint = 2131230864;
      /**
       * The abs__ views range from 2131230730 to 2131230765 and are spread across that span out of
       * name order.
       */
      public static int abs__action_bar = 2131230761;
      public static int abs__action_bar_container = 2131230760;
      public static int abs__action_bar_subtitle = 2131230744;
      public static int abs__action_bar_title = 2131230743;
      public static int abs__action_context_bar = 2131230762;
      public static int abs__action_menu_divider = 2131230732;
      public static int abs__action_menu_presenter = 2131230733;
      public static int abs__action_mode_bar = 2131230765;
      public static int abs__action_mode_bar_stub = 2131230764;
      public static int abs__action_mode_close_button = 2131230747;
      public static int abs__activity_chooser_view_content = 2131230748;
      public static int abs__checkbox = 2131230757;
      public static int abs__content = 2131230756;
      public static int abs__default_activity_button = 2131230751;
      public static int abs__expand_activities_button = 2131230749;
      public static int abs__home = 2131230730;
      public static int abs__icon = 2131230753;
      public static int abs__image = 2131230750;
      public static int abs__imageButton = 2131230745;
      public static int abs__list_item = 2131230752;
      public static int abs__progress_circular = 2131230734;
      public static int abs__progress_horizontal = 2131230735;
      public static int abs__radio = 2131230759;
      public static int abs__shortcut = 2131230758;
      public static int abs__split_action_bar = 2131230763;
      public static int abs__textButton = 2131230746;
      public static int abs__title = 2131230754;
      public static int abs__titleDivider = 2131230755;
      public static int abs__up = 2131230731;
      public static int adView = 2131230831;
      /**
       * These eight ambilwarna IDs take the consecutive values 2131230821 to 2131230828 and share
       * their prefix with LayoutIds.ambilwarna_dialog.
       */
      public static int ambilwarna_cursor = 2131230824;
      public static int ambilwarna_state = 2131230826;
      public static int ambilwarna_target = 2131230825;
      public static int ambilwarna_viewContainer = 2131230821;
      public static int ambilwarna_viewHue = 2131230823;
      public static int ambilwarna_viewSatBri = 2131230822;
      public static int ambilwarna_warnaBaru = 2131230828;
      public static int ambilwarna_warnaLama = 2131230827;
      /**
       * Border IDs interleave with their resets: buttonBorderColor1 2131230884, buttonBorderReset1
       * 2131230885, buttonBorderColor2 2131230886, buttonBorderReset2 2131230887.
       */
      public static int buttonBgColor1 = 2131230882;
      public static int buttonBgColor2 = 2131230883;
      public static int buttonBorderColor1 = 2131230884;
      public static int buttonBorderColor2 = 2131230886;
      public static int buttonBorderReset1 = 2131230885;
      public static int buttonBorderReset2 = 2131230887;
      public static int buttonBuy = 2131230786;
      public static int buttonCog = 2131230791;
      public static int buttonCollage1 = 2131230809;
      public static int buttonCollage2 = 2131230810;
      public static int buttonEdit1 = 2131230794;
      public static int buttonEdit2 = 2131230795;
      /**
       * buttonEdit3 is 2131230797, one above buttonEdit4 at 2131230796.
       */
      public static int buttonEdit3 = 2131230797;
      public static int buttonEdit4 = 2131230796;
      public static int buttonShadowColor = 2131230888;
      public static int buttonShadowReset = 2131230889;
      public static int buttonTextAlign1 = 2131230891;
      public static int buttonTextAlign2 = 2131230892;
      public static int buttonTextAlign3 = 2131230893;
      public static int disableHome = 2131230729;
      public static int editText1 = 2131230890;
      /**
       * Each frame_last_project value is one below the matching image_last_project value, for
       * example 2131230813 and 2131230814 for project 1.
       */
      public static int frame_last_project1 = 2131230813;
      public static int frame_last_project2 = 2131230815;
      public static int frame_last_project3 = 2131230817;
      public static int frame_last_project4 = 2131230819;
      public static int gallery_bg = 2131230790;
      public static int homeAsUp = 2131230726;
      public static int imageAbout = 2131230737;
      /**
       * Each bonus number groups four consecutive values, layoutBonus first: layoutBonus1
       * 2131230773, imageBonus1 2131230774, textBonus1 2131230775, textSubBonus1 2131230776;
       * layoutBonus4, at 2131230785, has no image or text partners here.
       */
      public static int imageBonus1 = 2131230774;
      public static int imageBonus2 = 2131230778;
      public static int imageBonus3 = 2131230782;
      public static int imageGallerySelect = 2131230792;
      /**
       * NewsManager passes this to findViewById and casts the result to ImageView to show the
       * decoded news picture.
       */
      public static int imageNews = 2131230867;
      public static int imageStylePreview = 2131230880;
      public static int image_last_project1 = 2131230814;
      public static int image_last_project2 = 2131230816;
      public static int image_last_project3 = 2131230818;
      public static int image_last_project4 = 2131230820;
      public static int layoutAbout = 2131230736;
      public static int layoutBonus1 = 2131230773;
      public static int layoutBonus2 = 2131230777;
      public static int layoutBonus3 = 2131230781;
      public static int layoutBonus4 = 2131230785;
      public static int layoutBottom = 2131230851;
      public static int layoutBottomEditor = 2131230788;
      public static int layoutButton = 2131230852;
      public static int layoutEdit = 2131230793;
      public static int layoutLicenses = 2131230829;
      public static int layoutMain = 2131230807;
      public static int layoutProjects = 2131230869;
      public static int layoutSaver = 2131230871;
      public static int layoutSelectBkgnd = 2131230789;
      public static int layoutTemplates = 2131230878;
      /**
       * There is no linearLayout3; the three numbered entries hold 2131230847, 2131230808 and
       * 2131230811.
       */
      public static int linearLayout1 = 2131230847;
      public static int linearLayout2 = 2131230808;
      public static int linearLayout4 = 2131230811;
      /**
       * listMode, tabMode, normal, useLogo, showHome, homeAsUp, showTitle, showCustom, disableHome
       * and wrap_content hold the ten lowest values, 2131230720 to 2131230729, though scattered
       * through the name order.
       */
      public static int listMode = 2131230722;
      public static int list_item_image = 2131230865;
      public static int list_item_text = 2131230866;
      public static int normal = 2131230721;
      public static int pager = 2131230870;
      public static int pager_templates = 2131230879;
      public static int projectView = 2131230787;
      public static int relativeLayout1 = 2131230738;
      /**
       * The four saverButtonSave values are consecutive, 2131230873 to 2131230876, whereas
       * saverItemTitle2 at 2131230850 is above saverItemTitle3 at 2131230849.
       */
      public static int saverButtonSave1 = 2131230873;
      public static int saverButtonSave2 = 2131230874;
      public static int saverButtonSave3 = 2131230875;
      public static int saverButtonSave4 = 2131230876;
      public static int saverItemTitle1 = 2131230848;
      public static int saverItemTitle2 = 2131230850;
      public static int saverItemTitle3 = 2131230849;
      public static int saverItemVersion = 2131230846;
      public static int saverLayoutRight = 2131230872;
      public static int seekBarBorder = 2131230863;
      public static int showCustom = 2131230728;
      public static int showHome = 2131230725;
      public static int showTitle = 2131230727;
      public static int spinnerTypeface = 2131230881;
      public static int stampsGrid = 2131230877;
      public static int tabMode = 2131230723;
      public static int textAppAuthor = 2131230741;
      public static int textAppName = 2131230739;
      public static int textAppSite = 2131230742;
      public static int textAppVersion = 2131230740;
      public static int textBonus1 = 2131230775;
      public static int textBonus2 = 2131230779;
      public static int textBonus3 = 2131230783;
      public static int textInfo = 2131230812;
      public static int textLicenses = 2131230830;
      /**
       * NewsManager casts the view found with this to TextView and sets it to the trimmed third
       * line of the news text.
       */
      public static int textNews = 2131230868;
      public static int textSubBonus1 = 2131230776;
      public static int textSubBonus2 = 2131230780;
      public static int textSubBonus3 = 2131230784;
      public static int useLogo = 2131230724;
      /**
       * Lowest value in the table; the highest is buttonTextAlign3 at 2131230893.
       */
      public static int wrap_content = 2131230720;

}
