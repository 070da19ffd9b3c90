/*
 * Card for one DidiPersonBean, passed through newInstance as a serialized argument. It shows name,
 * experience label, avatar and intro, and offers a chat button and a profile link. The bean is
 * read only in initView, and only when arguments exist. Both click handlers use that stored bean,
 * so they are wired only in that branch. Chat opens ChatActivity with a ChatBean whose id is "p"
 * plus the person id, and passes that conversation's unread count from EMChatManager.
 */
package com.fenvanix.working.didi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.didi.bean.DidiPersonBean;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.easemob.chat.EMChatManager;

public class DidiPersonFragment extends BaseFragment {

    private DidiPersonBean didiPersonBean;

    /**
     * Use this to create the fragment; initView reads the bean back under the same "didiperson"
     * key.
     */
    public static DidiPersonFragment newInstance(DidiPersonBean bean) {
        DidiPersonFragment fragment = new DidiPersonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("didiperson", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_didi_person, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView exp = (TextView) view.findViewById(R.id.exp);
        ImageView pic = (ImageView) view.findViewById(R.id.avatar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            didiPersonBean = (DidiPersonBean) bundle.getSerializable("didiperson");
            name.setText(didiPersonBean.getRealname());
            // Codes "0" to "6" each map to a label, and any other value leaves the layout's text.
            // A null expyear throws, because a Java switch on a null string fails.
            switch (didiPersonBean.getExpyear()) {
                case "0":
                    exp.setText(getString(R.string.no_filled));
                    break;
                case "1":
                    exp.setText(getString(R.string.work_exp_1));
                    break;
                case "2":
                    exp.setText(getString(R.string.work_exp_2));
                    break;
                case "3":
                    exp.setText(getString(R.string.work_exp_3));
                    break;
                case "4":
                    exp.setText(getString(R.string.work_exp_4));
                    break;
                case "5":
                    exp.setText(getString(R.string.work_exp_5));
                    break;
                case "6":
                    exp.setText(getString(R.string.work_exp_6));
                    break;
            }
            GlideUtil.drawCircle(getActivity(),
                    ImageUtils.getImageUrl(didiPersonBean.getAvatar(), ImageUtils.IMG_SMALL),
                    R.drawable.ic_launcher_circle, pic);

            view.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChat();
                }
            });
            view.findViewById(R.id.desc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPersonHome();
                }
            });
            TextView desc = (TextView) view.findViewById(R.id.tv_desc);
            desc.setText(didiPersonBean.getPersonintro());
        }
        return view;
    }

    /**
     * Reachable only after initView has stored the bean, since its listener is set in the same
     * branch.
     */
    private void openPersonHome() {

        Intent intent = new Intent(getActivity(), PersonHomeActivity.class);
        intent.putExtra("person_id", didiPersonBean.getPersonid());
        startActivity(intent);
    }

    private void openChat() {

        Intent intent = new Intent(getActivity(), ChatActivity.class);
        ChatBean bean = new ChatBean();
        // The chat id is the person id with a "p" prefix, e.g. 42 gives "p42". The same id looks
        // up the conversation for the unread count.
        bean.setHxID("p" + didiPersonBean.getPersonid());
        bean.setChatType(1);
        intent.putExtra("chat", bean);
        intent.putExtra("numUnread",
                EMChatManager.getInstance().getConversation(bean.getHxID()).getUnreadMsgCount());
        startActivity(intent);
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }
}
