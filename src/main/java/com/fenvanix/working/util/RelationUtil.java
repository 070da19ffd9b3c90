/*
 * Splits the chat SDK's conversations into two newest-first lists, private messages and contacts,
 * based on the login type and relation lookups in RelationDB. Each result is cached by user name
 * in the static booleanMap. The map outlives calls and is emptied only by clearMap, so a changed
 * relation shows up only after clearMap and a fresh getSortList. isPriMsg reads the cache and
 * falls back to a full getSortList on a miss.
 */
package com.fenvanix.working.util;

import android.text.TextUtils;
import android.util.Pair;

import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表排序工具.
 */
public class RelationUtil {
	/**
	 * Public and static, so any caller can read or change the cache directly; true marks a private
	 * conversation.
	 */
	public static Map<String, Boolean> booleanMap = new HashMap<>();
	private RelationUtil() {

	}

	/**
	 * The holder class loads on the first getInstance call, giving one lazily created instance
	 * without locking.
	 */
	private static class SingletonHonlder {
		private static final RelationUtil sInstance = new RelationUtil();
	}

	public static RelationUtil getInstance() {
		return SingletonHonlder.sInstance;
	}
	/**
	 * 重置.
	 */
	public void clearMap() {
		booleanMap.clear();
	}

	/**
	 * Returns the map of conversation ids to whether they are pri_msg. </br>
	 * @return
	 */
	public Map<String, Boolean> getBooleanMap() {
		return booleanMap;
	}

	/**
	 * Detects whether the conversation is a pri_msg. </br>
	 * @return
	 */
	public boolean isPriMsg(String conversationId, RelationDB relationDB) {
		// A miss triggers a full getSortList. Ids that getSortList skips are still absent
		// afterwards, and are reported as not private.
		if(booleanMap.containsKey(conversationId)){
			// getSortList stores only true or false here, never null, so unboxing the value is
			// sound for entries it wrote.
			return booleanMap.get(conversationId);
		}else{
			getSortList(relationDB);
			return Boolean.TRUE.equals(booleanMap.get(conversationId));
		}
	}

	
	/**
	 * 获取排好序的会话列表. </br>
	 * @return
	 */
	public synchronized List<Pair<Long, EMConversation>>[] getSortList(RelationDB relationDB) {
		// 获取所有会话
		Hashtable<String, EMConversation> tempconversations = null;
		tempconversations = EMChatManager.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> uModTsAll = new ArrayList<Pair<Long, EMConversation>>();
		List<Pair<Long, EMConversation>> uModTs = new ArrayList<Pair<Long, EMConversation>>();
		// Unchecked generic array: index 0 holds private conversations and index 1 holds the rest.
		List<Pair<Long, EMConversation>>[] RetArray = new List[2];
		String userId = LoginDB.getInstance().getUserID();
		String personId = LoginDB.getInstance().getPersonID();
		String companyId = LoginDB.getInstance().getCompanyID();
		for (EMConversation RecentChat : tempconversations.values()) {
			boolean isPri = false;
			// Conversations with no messages, and chat rooms, stay out of both lists and out of
			// the cache.
			if (RecentChat.getAllMessages().size() != 0 && RecentChat.getType() != EMConversation.EMConversationType.ChatRoom) {
				// These two names always go to the contact list and are cached as non-private
				// before any login checks.
				if (TextUtils.equals(RecentChat.getUserName(), "c1") || TextUtils.equals(RecentChat.getUserName(), "yqgadmin01")) {
					uModTs.add(new Pair<Long, EMConversation>(RecentChat.getLastMessage().getMsgTime(), RecentChat));
					booleanMap.put(RecentChat.getUserName(), false);
					continue;
				}
				String userName  = RecentChat.getUserName();
				// A cached answer skips the RelationDB queries entirely.
				if(booleanMap != null && booleanMap.containsKey(userName)){
					isPri = booleanMap.get(userName);
				}else{
					// The relation lookups use the name without its prefix, so p42 is looked up as
					// person 42.
					if (userName.startsWith("p")) {// 如果是个人的会话
						// 判断该会话是否是同事.
						switch (Config.getLastLoginStatus()) {
						// 如果是个人登录
							case TYPE_PERSON :
								// 判断是否是自己和自己的会话,如果是则跳过
								if (("p" + LoginDB.getInstance().getPersonID()).equals(RecentChat.getUserName())) {
									// continue applies to the for loop, so the user's own
									// conversation is dropped from both lists and never cached.
									continue;
								} else {
									// 判断是否是同事,如果是则放入 uModTs(已设置/同事),否则放入 uModTsAll(未设置)
									if(relationDB!=null && relationDB.isMyWorkmate(userId, personId, userName.substring(1))){
										isPri = false;
									}else{
										// A null relationDB makes every such person private.
										isPri = true;
									}
									break;
								}
								// 如果是公司登录 则需要判断是否属于该公司,如果不属于,则放入 uModTsAll(未设置)中.
							case TYPE_COMPANY :
								// 判断是否是同事,如果是则放入 uModTs(已设置/同事),否则放入 uModTsAll(未设置)
								if(relationDB!=null && relationDB.isMyCompanyEmployee(userId, companyId, userName.substring(1))){
									isPri = false;
								} else {
									isPri = true;
								}
								break;
								// 默认,如果未登陆,则放入 uModTsAll(未设置)
							default :
									isPri = true;
								break;
						}
					} else if (userName.startsWith("c")) {
						// 如果是公司会话,则分两种情况,个人登陆 和 公司登陆
						// 如果是个人登陆 则需要判断是否是老板.
						switch (Config.getLastLoginStatus()) {
							case TYPE_PERSON :
								// 判断是否是老板,如果是则放入 uModTs(已设置/同事),否则放入 uModTsAll(未设置)
								if (null != relationDB && relationDB.isMyBoss(userId, personId, userName.substring(1))) {
									isPri = false;
								} else {
									isPri = true;
								}
								break;
							case TYPE_COMPANY :
								// 判断是否是自己和自己的会话,如果是则跳过,否则放入 uModTsAll(未设置)
									if (("c" + LoginDB.getInstance().getCompanyID()).equals(RecentChat.getUserName())) {
										// The company's own conversation is dropped and left
										// uncached, just like the personal case.
										continue;
									} else {
										isPri = true;
									}
								break;
							default :
								isPri = true;
								break;
						}
					}
					// Names beginning with neither p nor c reach here with isPri still false and
					// are cached as contacts.
					booleanMap.put(userName, isPri);
				}
				if(isPri){
					uModTsAll.add(new Pair<Long, EMConversation>(RecentChat.getLastMessage().getMsgTime(), RecentChat));
				}else{
					uModTs.add(new Pair<Long, EMConversation>(RecentChat.getLastMessage().getMsgTime(), RecentChat));
				}
			}
		}
		// A sort failure is only logged, and the lists are returned as they stand.
		try {
			sortConversationByLastChatTime(uModTsAll);
			sortConversationByLastChatTime(uModTs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RetArray[0] = uModTsAll;
		RetArray[1] = uModTs;

		return RetArray;
	}

	/**
	 * 设置聊天室之间的排序。
	 * 		根据最新消息的时间排序,最新的在前
	 * @param arrayList A conversation list.
	 */
	protected void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> arrayList) {
		Collections.sort(arrayList, new Comparator<Pair<Long, EMConversation>>() {

			@Override
			public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
				// Descending by last message time: for times 100 and 200, compare(100, 200)
				// returns 1, so 200 comes first; equal times keep their order because
				// Collections.sort is stable.
				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	// 更新个人关系
	public void upDataPRelation(RelationDB relationDB) {
		// Delegates to RelationDB; booleanMap is not cleared here, so clearMap is needed before
		// conversations are reclassified.
		relationDB.updatePersonRelation();
	}

	// 更新公司关系
	public void upDataCRelation(RelationDB relationDB) {
		relationDB.updateCompanyRelation();
	}

}
