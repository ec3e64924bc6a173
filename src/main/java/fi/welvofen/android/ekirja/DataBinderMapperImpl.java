// Stands in for the mapper that the data-binding compiler generates for this app.
package fi.welvofen.android.ekirja;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import fi.welvofen.android.ekirja.databinding.*;

/**
 * Binds this app's layouts by position: LAYOUT_IDS, LAYOUT_NAMES and the cases of create share one
 * index, so all three must keep the same order and length whenever a layout is added or removed.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The position here is the index that indexOf returns and create switches on; for example
   * R.layout.frag_registration sits at 5, which matches FRAG_REGISTRATION and case 5.
   */
  private static final int[] LAYOUT_IDS = {
      R.layout.activity_stream_player, R.layout.book_triangle, R.layout.frag_book_home,
      R.layout.frag_book_info, R.layout.frag_news_list, R.layout.frag_registration,
      R.layout.template_book_info_extra_info, R.layout.template_bookcase_cell_new,
      R.layout.template_home_current_book_cell, R.layout.template_news_item,
      R.layout.template_news_item_vertical,
      R.layout.template_privacy_item_heading, R.layout.template_privacy_item_permission,
      R.layout.template_privacy_item_permissiongroup, R.layout.template_registration_authorization
  };

  /**
   * Same order as LAYOUT_IDS; each expected view tag is "layout/" + name + "_0", so index 1
   * expects "layout/book_triangle_0".
   */
  private static final String[] LAYOUT_NAMES = {
      "activity_stream_player", "book_triangle", "frag_book_home", "frag_book_info",
      "frag_news_list", "frag_registration", "template_book_info_extra_info",
      "template_bookcase_cell_new", "template_home_current_book_cell", "template_news_item",
      "template_news_item_vertical",
      "template_privacy_item_heading", "template_privacy_item_permission",
      "template_privacy_item_permissiongroup", "template_registration_authorization"
  };

  /**
   * Index of frag_registration in both arrays; it is the only layout with a second accepted tag.
   */
  private static final int FRAG_REGISTRATION = 5;

  /**
   * Tag of the frag_registration variant under the sw600dp-land resource qualifier; getDataBinder
   * binds it with its own class, and getLayoutId maps it back to the plain layout id.
   */
  private static final String SW600DP_LAND_REGISTRATION_TAG = "layout-sw600dp-land/frag_registration_0";

  /**
   * convertBrIdToString looks names up by position, so each name's index is the numeric id it
   * answers for; index 0 is "_all" and the last, 35, is "vm".
   */
  private static final String[] BR_NAMES = {
      "_all", "UserOwnsMultipleBookTypes", "book", "bookAuthor", "bookCoverImagePath",
      "bookDownloadingProgress", "bookHasMetadata", "bookInfoViewModel", "bookIsAudioBook",
      "bookIsInProgress", "bookIsLoadedPartly", "bookIsLocal", "bookIsSample", "bookIsSideLoad",
      "bookIsSyncGet", "bookIsWebReadAvailable", "bookReadingProgress", "bookTitle",
      "consentTemplate", "consents", "isOwnedBook", "isSubscriptionBook", "newsItem",
      "permissionDescription", "permissionGroup", "playLogicVariable", "presenter",
      "readingStatus", "showNewsList", "title", "triangle", "triangleVisibilityOverride",
      "urlVariable", "userDetails", "value", "vm"
  };

  /**
   * Linear search over the 15 ids; -1 means this mapper does not bind the layout.
   */
  private static int indexOf(int layoutId) {
    for (int i = 0; i < LAYOUT_IDS.length; i++) {
      if (LAYOUT_IDS[i] == layoutId) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Index 5 builds the default frag_registration binding, while the tablet-landscape variant is
   * built in getDataBinder; any index outside 0 to 14 yields null.
   */
  private static ViewDataBinding create(int index, DataBindingComponent component, View view) {
    switch (index) {
      case 0: return new ActivityStreamPlayerBindingImpl(component, view);
      case 1: return new BookTriangleBindingImpl(component, view);
      case 2: return new FragBookHomeBindingImpl(component, view);
      case 3: return new FragBookInfoBindingImpl(component, view);
      case 4: return new FragNewsListBindingImpl(component, view);
      case 5: return new FragRegistrationBindingImpl(component, view);
      case 6: return new TemplateBookInfoExtraInfoBindingImpl(component, view);
      case 7: return new TemplateBookcaseCellNewBindingImpl(component, view);
      case 8: return new TemplateHomeCurrentBookCellBindingImpl(component, view);
      case 9: return new TemplateNewsItemBindingImpl(component, view);
      case 10: return new TemplateNewsItemVerticalBindingImpl(component, view);
      case 11: return new TemplatePrivacyItemHeadingBindingImpl(component, view);
      case 12: return new TemplatePrivacyItemPermissionBindingImpl(component, view);
      case 13: return new TemplatePrivacyItemPermissiongroupBindingImpl(component, view);
      case 14: return new TemplateRegistrationAuthorizationBindingImpl(component, view);
      default: return null;
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout returns null without reading the view, so the merged mapper can try its
    // other mappers.
    int index = indexOf(layoutId);
    if (index < 0) {
      return null;
    }
    // The tag tells which variant of the layout the view came from; for a known layout, a missing
    // tag is an error rather than a miss.
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (("layout/" + LAYOUT_NAMES[index] + "_0").equals(tag)) {
      return create(index, component, view);
    }
    // Only frag_registration accepts a second tag; for any other index, a tag that does not match
    // the "_0" form reaches the exception below.
    if (index == FRAG_REGISTRATION && SW600DP_LAND_REGISTRATION_TAG.equals(tag)) {
      return new FragRegistrationBindingSw600dpLandImpl(component, view);
    }
    throw new IllegalArgumentException("The tag for " + LAYOUT_NAMES[index] + " is invalid. Received: " + tag);
  }

  /**
   * Returns null whatever the arguments, so bindings over several root views never come from this
   * mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, like any tag not recognised below, gives 0 as the no-layout result.
    if (tag == null) {
      return 0;
    }
    // Checked first, so the sw600dp-land tag resolves to the same id as
    // "layout/frag_registration_0".
    if (SW600DP_LAND_REGISTRATION_TAG.equals(tag)) {
      return LAYOUT_IDS[FRAG_REGISTRATION];
    }
    for (int i = 0; i < LAYOUT_NAMES.length; i++) {
      if (("layout/" + LAYOUT_NAMES[i] + "_0").equals(tag)) {
        return LAYOUT_IDS[i];
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The bounds check turns a negative or too-large id into null instead of an exception; for
    // example 36 is one past the last index and gives null.
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The single dependency is the data-binding library's base-adapters mapper, so its mappings
    // are merged alongside these.
    List<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
