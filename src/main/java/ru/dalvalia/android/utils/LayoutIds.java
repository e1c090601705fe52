/*
 * Holds layout resource identifiers as public static int fields, one per layout name, for passing
 * to a layout inflater; NewsManager inflates news_layout from here.
 */
package ru.dalvalia.android.utils;

/**
 * The fields are not final, so any code can reassign one, and a reader such as NewsManager uses
 * whatever value the field holds at the moment of its call.
 */
final public class LayoutIds
{

      /**
       * Fields are in ASCII order of name and each value is exactly one more than the field above,
       * so the 54 values form one unbroken run; keeping that pattern means an inserted field
       * shifts every later value.
       */
      public static int about = 2130903040;
      public static int abs__action_bar_home = 2130903041;
      public static int abs__action_bar_tab = 2130903042;
      public static int abs__action_bar_tab_bar_view = 2130903043;
      public static int abs__action_bar_title_item = 2130903044;
      public static int abs__action_menu_item_layout = 2130903045;
      public static int abs__action_menu_layout = 2130903046;
      public static int abs__action_mode_bar = 2130903047;
      public static int abs__action_mode_close_item = 2130903048;
      public static int abs__activity_chooser_view = 2130903049;
      public static int abs__activity_chooser_view_list_item = 2130903050;
      public static int abs__dialog_title_holo = 2130903051;
      public static int abs__list_menu_item_checkbox = 2130903052;
      public static int abs__list_menu_item_icon = 2130903053;
      public static int abs__list_menu_item_layout = 2130903054;
      public static int abs__list_menu_item_radio = 2130903055;
      public static int abs__popup_menu_item_layout = 2130903056;
      public static int abs__screen_action_bar = 2130903057;
      public static int abs__screen_action_bar_overlay = 2130903058;
      public static int abs__screen_simple = 2130903059;
      public static int abs__screen_simple_overlay_action_mode = 2130903060;
      public static int activity_bucket_images = 2130903061;
      public static int activity_buy = 2130903062;
      public static int activity_editor = 2130903063;
      public static int activity_gallery = 2130903064;
      public static int activity_gallery_buckets = 2130903065;
      public static int activity_gallery_others = 2130903066;
      public static int activity_main = 2130903067;
      /**
       * Shares its ambilwarna prefix with the ambilwarna_ view IDs in ViewIds.
       */
      public static int ambilwarna_dialog = 2130903068;
      public static int dialog_licenses = 2130903069;
      public static int google_ads = 2130903070;
      public static int item_finish_gallery = 2130903071;
      public static int item_gallery_apps = 2130903072;
      public static int item_gallery_bucket = 2130903073;
      public static int item_gallery_preview = 2130903074;
      public static int item_gallery_selected = 2130903075;
      public static int item_preview_template = 2130903076;
      public static int item_save_quality = 2130903077;
      public static int layout_bottom = 2130903078;
      public static int layout_button = 2130903079;
      public static int layout_image = 2130903080;
      public static int layout_move_rotate = 2130903081;
      public static int layout_seekbar = 2130903082;
      public static int layout_swap = 2130903083;
      public static int list_item_icon = 2130903084;
      /**
       * Inflated by NewsManager.createNewsDialog, which then finds ViewIds.textNews and
       * ViewIds.imageNews inside it and casts them to TextView and ImageView.
       */
      public static int news_layout = 2130903085;
      public static int projects = 2130903086;
      public static int saver = 2130903087;
      public static int sherlock_spinner_dropdown_item = 2130903088;
      public static int sherlock_spinner_item = 2130903089;
      public static int stamps = 2130903090;
      public static int templates = 2130903091;
      public static int text_style_editor = 2130903092;
      /**
       * Highest value in the table, 2130903093, which is 53 above the value of about, 2130903040.
       */
      public static int texteditor = 2130903093;

}
