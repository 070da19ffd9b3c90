/*
 * Builds a labeled form row that works in one of two modes fixed at inflation: a free-text
 * EditText, or a choice TextView that shows a chosen value and forwards clicks. The isChoice flag
 * read from XML decides which child is shown and which one setText, setEditable and getString act
 * on.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

/**
 * 自定义EditText
 */
public class PositionEditText extends LinearLayout {
    // 选择项显示的文字
    private String choicText;
    private String editTextHint;
    // 是否是选择项
    private boolean isChoice;
    private boolean isRequired;
    private EditText edit_text;
    private TextView item_name;
    private TextView required;
    private TextView text_choice;
    private LinearLayout layoutAll;
    private boolean aBoolean = false;
    public PositionEditText(Context context) {
        this(context, null);
    }

    public PositionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index, so 0 to 3 must match the styleable's indices: choice text,
        // choice flag, required flag (default true), then the title text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PositionEditText);
        editTextHint = (typedArray.getString(3));
        isRequired = typedArray.getBoolean(2,true);
        isChoice = typedArray.getBoolean(1,false);
        choicText = typedArray.getString(0);
        // Recycling can happen here because initView reads only the values already copied into
        // fields.
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children directly to this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_position_edittext,this);
        required = view.findViewById(R.id.required);
        RelativeLayout choice_layout = view.findViewById(R.id.choice_layout);
        layoutAll  = view.findViewById(R.id.linearLayout);
        item_name = view.findViewById(R.id.item_name);
        text_choice = view.findViewById(R.id.text_view);
        edit_text = view.findViewById(R.id.edit_text);
        // 判断是否要必填
        if(isRequired){
            // With isRequired false the marker keeps whatever visibility the layout gives it.
            required.setVisibility(View.VISIBLE);
        }
        // 判断是否是选项，设置选项文字
        if(isChoice){
            choice_layout.setVisibility(View.VISIBLE);
            edit_text.setVisibility(View.GONE);
            text_choice.setText(choicText);
        }else {
            choice_layout.setVisibility(View.GONE);
            edit_text.setVisibility(View.VISIBLE);
        }
        item_name.setText(editTextHint);
    }
    // 设置文本
    public void setText(String s){
        if(isChoice){
            text_choice.setText(s);
        }else {
            edit_text.setText(s);
        }
    }
    // 设置标题文本
    public void setHintText(String s){
        item_name.setText(s);
    }
    public void setRequired(boolean b){
        if(b){
            required.setVisibility(View.VISIBLE);
        }else {
            required.setVisibility(View.GONE);
        }
    }
    // 设置编辑状态
    public void setEditable(boolean b){
        if(isChoice){
            text_choice.setClickable(b);
        }else {
            edit_text.setEnabled(b);
        }

    }
    // 设置文本类型
    public void setEdtInputType(int inputType){
        // TYPE_NUMBER_FLAG_DECIMAL alone carries no input class, so it is combined with
        // TYPE_CLASS_NUMBER; every other value is applied as given.
        if(inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL){
            edit_text.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else {
            edit_text.setInputType(inputType);
        }
    }
    // 添加文本监听
    public void addTextChangedListener(TextWatcher watcher){
        // Only the EditText is watched, so in choice mode, where setText writes to the choice
        // view, the watcher sees no changes.
        edit_text.addTextChangedListener(watcher);
    }
    /**
     * Must be set before setOnClickListener; when true the listener goes only to this container
     * and not to the choice text.
     */
    public void setaBoolean(boolean a){
        aBoolean = a;
    }
    // 点击事件
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        if(!aBoolean){
            // The same listener also goes on the choice text, so a tap there calls l with that
            // TextView as the view.
            text_choice.setOnClickListener(l);
        }
    }
    public String getString(){
        String str = "";
        if(isChoice){
            str = text_choice.getText().toString();
        }else {
            str = edit_text.getText().toString();
        }
        return str;
    }
    public void setSingleLine() {
        // setFilters replaces any earlier filters with a single cap of 12 characters.
        edit_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
    }
}
