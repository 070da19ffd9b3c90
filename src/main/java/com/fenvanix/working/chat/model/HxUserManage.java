/*
 * Keeps a single process-wide cache of chat users in two maps, one for company accounts and one
 * for person accounts, keyed by a caller-supplied id. It also draws avatars as circles into
 * ImageViews. Callers register users through the add methods. setUserAvatar then reads the map
 * chosen by the type string, and showOwnAvatar takes the logged-in account's picture from LoginDB
 * based on the last login status.
 */
package com.fenvanix.working.chat.model;

import android.content.Context;
import android.widget.ImageView;

import com.fenvanix.working.R;
import com.fenvanix.working.chat.domain.HxinUser;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.HashMap;

public class HxUserManage implements LoaderManager.LoaderCallback{
    /**
     * Eager singleton, built when the class loads, so both maps exist before any call to instance.
     */
    private static HxUserManage manager = new HxUserManage();

    private HashMap<String, HxinUser> companyUserList;
    private HashMap<String, HxinUser> personUserList;

    private HxUserManage(){
        companyUserList = new HashMap<>();
        personUserList = new HashMap<>();
    }

    public static HxUserManage instance() {
        return manager;
    }

    public void update() {

    }

    /**
     * A repeated id keeps the first stored object and copies the new fields into it, so references
     * handed out earlier stay current. A new id stores the given object itself.
     */
    public void addPersonUser(String id, HxinUser user) {
        if (personUserList.containsKey(id)) {
            personUserList.get(id).copy(user);
        } else {
            personUserList.put(id, user);
        }
    }

    public void addCompanyUser(String id, HxinUser user) {
        if (companyUserList.containsKey(id)) {
            companyUserList.get(id).copy(user);
        } else {
            companyUserList.put(id, user);
        }
    }

    public void setUserAvatar(Context context, String type, String userid, ImageView view) {
        HxinUser user;
        // Any type other than IDType.TYPE_COMPANY, person included, reads the person map. A null
        // type throws on equals.
        if (type.equals(IDType.TYPE_COMPANY)){
            user = companyUserList.get(userid);
        } else {
            user = personUserList.get(userid);
        }
        if (user != null) {
            GlideUtil.drawCircle(context, ImageUtils.getImageUrl(user.getAvatar(), ImageUtils.HEAD_IMG_WIDTH),
                    R.drawable.ic_launcher_circle, view);
        } else {
            // An id missing from the chosen map still calls drawCircle with the launcher-circle
            // drawable, but without any avatar lookup.
            GlideUtil.drawCircle(context, "", R.drawable.ic_launcher_circle, view);
        }
    }

    public void setUserAvatar(Context context, String avatar, ImageView view) {
        // Unlike the type-based overload, this one skips the draw entirely when the view is null.
        if (view != null) {
            GlideUtil.drawCircle(context, ImageUtils.getImageUrl(avatar, ImageUtils.HEAD_IMG_WIDTH),
                    R.drawable.ic_launcher_circle, view);
        }
    }

    public void showOwnAvatar(Context context, ImageView view) {
        String avatarUrl = "";
        // Any other status leaves avatarUrl at its initial value, and drawCircle is still called
        // with the placeholder drawable.
        switch (Config.getLastLoginStatus()) {
            case TYPE_PERSON:
                avatarUrl = ImageUtils.getImageUrl(LoginDB.getInstance().getPersonPic(),
                        ImageUtils.HEAD_IMG_WIDTH);
                break;
            case TYPE_COMPANY:
                avatarUrl = ImageUtils.getImageUrl(LoginDB.getInstance().getCompanyPic(),
                        ImageUtils.HEAD_IMG_WIDTH);
                break;
        }
        GlideUtil.drawCircle(context, avatarUrl, R.drawable.ic_launcher_circle, view);
    }



    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onLoadSuccess(String token, String response) {

    }

    @Override
    public void onLoadError(String token, int errorCode, String message) {

    }
}
