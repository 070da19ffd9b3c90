/*
 * Maps layout resource ids and view tags to generated binding classes for the data binding
 * framework. A static SparseIntArray turns each of sixteen R.layout ids into a local constant from
 * 1 to 16. getDataBinder switches on that constant, checks that the root view's tag equals the
 * expected "layout/<name>_0" string, and builds the matching binding; a missing or mismatched tag
 * throws. The View[] overload handles only the three layouts whose bindings take several root
 * views. getLayoutId maps a tag string back to an R.layout id, convertBrIdToString maps a BR id to
 * its name, and collectDependencies adds the base adapters mapper.
 */
package com.fenvanix.working;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvanix.working.databinding.ActivityCompanyHomeBindingImpl;
import com.fenvanix.working.databinding.ActivityEditCompanyBaseBindingImpl;
import com.fenvanix.working.databinding.ActivityEditPersonBaseBindingImpl;
import com.fenvanix.working.databinding.ActivityPersonHomeBindingImpl;
import com.fenvanix.working.databinding.ActivityPersonHomeHeaderBindingImpl;
import com.fenvanix.working.databinding.EditPersonHeaderViewBindingImpl;
import com.fenvanix.working.databinding.FragmentCompanyInfoBindingImpl;
import com.fenvanix.working.databinding.PersonHomeAboutMeBindingImpl;
import com.fenvanix.working.databinding.PersonHomeMyDidiSkillBindingImpl;
import com.fenvanix.working.databinding.PersonHomeMyEvaluationBindingImpl;
import com.fenvanix.working.databinding.PersonHomeMySkillBindingImpl;
import com.fenvanix.working.databinding.PersonHomeMyWorksBindingImpl;
import com.fenvanix.working.databinding.PersonHomeWantJobBindingImpl;
import com.fenvanix.working.databinding.ViewBanner1BindingImpl;
import com.fenvanix.working.databinding.ViewBanner2BindingImpl;
import com.fenvanix.working.databinding.ViewBanner3BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends DataBinderMapper, and the overridden methods below are its only entry points. Every
 * lookup table is static and filled in a static initializer, so instances hold no state.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 so that 0, which SparseIntArray returns for an absent key, can mean the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYCOMPANYHOME = 1;

  private static final int LAYOUT_ACTIVITYEDITCOMPANYBASE = 2;

  private static final int LAYOUT_ACTIVITYEDITPERSONBASE = 3;

  private static final int LAYOUT_ACTIVITYPERSONHOME = 4;

  private static final int LAYOUT_ACTIVITYPERSONHOMEHEADER = 5;

  private static final int LAYOUT_EDITPERSONHEADERVIEW = 6;

  private static final int LAYOUT_FRAGMENTCOMPANYINFO = 7;

  private static final int LAYOUT_PERSONHOMEABOUTME = 8;

  private static final int LAYOUT_PERSONHOMEMYDIDISKILL = 9;

  private static final int LAYOUT_PERSONHOMEMYEVALUATION = 10;

  private static final int LAYOUT_PERSONHOMEMYSKILL = 11;

  private static final int LAYOUT_PERSONHOMEMYWORKS = 12;

  private static final int LAYOUT_PERSONHOMEWANTJOB = 13;

  private static final int LAYOUT_VIEWBANNER1 = 14;

  private static final int LAYOUT_VIEWBANNER2 = 15;

  private static final int LAYOUT_VIEWBANNER3 = 16;

  /**
   * Keys are R.layout resource ids and values are the local constants above. It is filled once in
   * the static initializer below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // Each of the sixteen layouts gets one entry. Adding a layout needs an entry here, a local
    // constant, a switch case and an InnerLayoutIdLookup entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.activity_company_home, LAYOUT_ACTIVITYCOMPANYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.activity_edit_company_base, LAYOUT_ACTIVITYEDITCOMPANYBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.activity_edit_person_base, LAYOUT_ACTIVITYEDITPERSONBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.activity_person_home, LAYOUT_ACTIVITYPERSONHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.activity_person_home_header, LAYOUT_ACTIVITYPERSONHOMEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.edit_person_header_view, LAYOUT_EDITPERSONHEADERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.fragment_company_info, LAYOUT_FRAGMENTCOMPANYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.person_home_about_me, LAYOUT_PERSONHOMEABOUTME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.person_home_my_didi_skill, LAYOUT_PERSONHOMEMYDIDISKILL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.person_home_my_evaluation, LAYOUT_PERSONHOMEMYEVALUATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.person_home_my_skill, LAYOUT_PERSONHOMEMYSKILL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.person_home_my_works, LAYOUT_PERSONHOMEMYWORKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.person_home_want_job, LAYOUT_PERSONHOMEWANTJOB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.view_banner_1, LAYOUT_VIEWBANNER1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.view_banner_2, LAYOUT_VIEWBANNER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenvanix.working.R.layout.view_banner_3, LAYOUT_VIEWBANNER3);
  }

  /**
   * Builds the binding for a single root view. For example, when layoutId is
   * R.layout.view_banner_1 the lookup gives 14, the view's tag must equal
   * "layout/view_banner_1_0", and a ViewBanner1BindingImpl is returned. A layoutId that is not in
   * the table gives 0, and the method returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // get returns 0 for an unknown id, and the > 0 test below treats that as a layout this mapper
    // does not handle.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every known layout needs a tag; a null tag throws RuntimeException before any case runs.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMPANYHOME: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // and reaches the IllegalArgumentException.
          if ("layout/activity_company_home_0".equals(tag)) {
            return new ActivityCompanyHomeBindingImpl(bindingComponent, view);
          }
          // A tag that names a different layout or variant is rejected here instead of falling
          // through to another case.
          throw new IllegalArgumentException("The tag for activity_company_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITCOMPANYBASE: {
          if ("layout/activity_edit_company_base_0".equals(tag)) {
            return new ActivityEditCompanyBaseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_company_base is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPERSONBASE: {
          if ("layout/activity_edit_person_base_0".equals(tag)) {
            return new ActivityEditPersonBaseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_person_base is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONHOME: {
          if ("layout/activity_person_home_0".equals(tag)) {
            return new ActivityPersonHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_person_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONHOMEHEADER: {
          if ("layout/activity_person_home_header_0".equals(tag)) {
            return new ActivityPersonHomeHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_person_home_header is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITPERSONHEADERVIEW: {
          if ("layout/edit_person_header_view_0".equals(tag)) {
            return new EditPersonHeaderViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for edit_person_header_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMPANYINFO: {
          if ("layout/fragment_company_info_0".equals(tag)) {
            return new FragmentCompanyInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_company_info is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONHOMEABOUTME: {
          if ("layout/person_home_about_me_0".equals(tag)) {
            // This binding's constructor takes a View array, so the single view is wrapped in a
            // one-element array. person_home_my_skill and person_home_want_job do the same.
            return new PersonHomeAboutMeBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for person_home_about_me is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONHOMEMYDIDISKILL: {
          if ("layout/person_home_my_didi_skill_0".equals(tag)) {
            return new PersonHomeMyDidiSkillBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for person_home_my_didi_skill is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONHOMEMYEVALUATION: {
          if ("layout/person_home_my_evaluation_0".equals(tag)) {
            return new PersonHomeMyEvaluationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for person_home_my_evaluation is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONHOMEMYSKILL: {
          if ("layout/person_home_my_skill_0".equals(tag)) {
            return new PersonHomeMySkillBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for person_home_my_skill is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONHOMEMYWORKS: {
          if ("layout/person_home_my_works_0".equals(tag)) {
            return new PersonHomeMyWorksBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for person_home_my_works is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONHOMEWANTJOB: {
          if ("layout/person_home_want_job_0".equals(tag)) {
            return new PersonHomeWantJobBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for person_home_want_job is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBANNER1: {
          if ("layout/view_banner_1_0".equals(tag)) {
            return new ViewBanner1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_banner_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBANNER2: {
          if ("layout/view_banner_2_0".equals(tag)) {
            return new ViewBanner2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_banner_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBANNER3: {
          if ("layout/view_banner_3_0".equals(tag)) {
            return new ViewBanner3BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_banner_3 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the lookup table. The switch covers all sixteen
    // local ids, so every known id either returns a binding or throws.
    return null;
  }

  /**
   * Overload for layouts inflated with several root views. Only the three layouts whose bindings
   * take a View array are handled here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty input returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other views go to the binding without a tag
      // check here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_PERSONHOMEABOUTME: {
          if ("layout/person_home_about_me_0".equals(tag)) {
            return new PersonHomeAboutMeBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for person_home_about_me is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONHOMEMYSKILL: {
          if ("layout/person_home_my_skill_0".equals(tag)) {
            return new PersonHomeMySkillBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for person_home_my_skill is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONHOMEWANTJOB: {
          if ("layout/person_home_want_job_0".equals(tag)) {
            return new PersonHomeWantJobBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for person_home_want_job is invalid. Received: " + tag);
        }
      }
    }
    // Returned both for unknown layout ids and for known ids that have no multi-view case, such as
    // view_banner_1.
    return null;
  }

  /**
   * Reverse lookup from a view tag string to its R.layout id. For example,
   * "layout/fragment_company_info_0" returns R.layout.fragment_company_info, and a null tag or one
   * not in the map returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Auto-unboxing a null Integer would throw, so the null check below turns a missing key into
    // 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a BR id, using the same 0 to 2 numbering as BR. Any other id gives null,
   * because SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the base adapters mapper from the library so the framework can search its layouts too.
   * A new instance is built on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the BR id-to-name table in a nested class. The table is built when convertBrIdToString
   * first reads it, not when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 4 leaves one slot beyond the three entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "model");
    }
  }

  /**
   * Tag-to-layout table used only by getLayoutId. Like InnerBrLookup, it is initialized on first
   * use.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      // Keys match the tag strings checked in getDataBinder. The "_0" suffix is part of each tag,
      // so a key without it finds nothing.
      sKeys.put("layout/activity_company_home_0", com.fenvanix.working.R.layout.activity_company_home);
      sKeys.put("layout/activity_edit_company_base_0", com.fenvanix.working.R.layout.activity_edit_company_base);
      sKeys.put("layout/activity_edit_person_base_0", com.fenvanix.working.R.layout.activity_edit_person_base);
      sKeys.put("layout/activity_person_home_0", com.fenvanix.working.R.layout.activity_person_home);
      sKeys.put("layout/activity_person_home_header_0", com.fenvanix.working.R.layout.activity_person_home_header);
      sKeys.put("layout/edit_person_header_view_0", com.fenvanix.working.R.layout.edit_person_header_view);
      sKeys.put("layout/fragment_company_info_0", com.fenvanix.working.R.layout.fragment_company_info);
      sKeys.put("layout/person_home_about_me_0", com.fenvanix.working.R.layout.person_home_about_me);
      sKeys.put("layout/person_home_my_didi_skill_0", com.fenvanix.working.R.layout.person_home_my_didi_skill);
      sKeys.put("layout/person_home_my_evaluation_0", com.fenvanix.working.R.layout.person_home_my_evaluation);
      sKeys.put("layout/person_home_my_skill_0", com.fenvanix.working.R.layout.person_home_my_skill);
      sKeys.put("layout/person_home_my_works_0", com.fenvanix.working.R.layout.person_home_my_works);
      sKeys.put("layout/person_home_want_job_0", com.fenvanix.working.R.layout.person_home_want_job);
      sKeys.put("layout/view_banner_1_0", com.fenvanix.working.R.layout.view_banner_1);
      sKeys.put("layout/view_banner_2_0", com.fenvanix.working.R.layout.view_banner_2);
      sKeys.put("layout/view_banner_3_0", com.fenvanix.working.R.layout.view_banner_3);
    }
  }
}
