/*
 * Builds a search box from an inflated layout holding an input field, a left icon and a delete
 * icon. The constructor first reads the styled attributes into fields and recycles them. It then
 * calls initView, which finds the child views, and initData, which applies each attribute that was
 * set and installs the listeners. The delete icon shows while there is text and clears the input
 * when tapped. Every edit is passed to the SearchData callback. When imeOptions is "actionSearch",
 * the keyboard's search key passes the current text to the EditorActionListener.
 */
package com.telrofen.cmnObject.ui.searchView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.R;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.LogUtil;

/**
 * The delete icon's clicks arrive here through the View.OnClickListener interface, so onClick must
 * keep checking the view id.
 */
public class SearchView extends RelativeLayout implements View.OnClickListener {
    private View view;
    private RelativeLayout mRlSearch;
    private EditText mEtInput;
    /**
     * Only "number" and "textPassword" change the input type; any other value leaves the layout's
     * own type.
     */
    private String mInputTypeString = "";
    private ImageView mImDel;
    private int mInputBackgroud;
    private int mInputHintId;
    private int mEditTextSize;
    private int mEditTextHintColor;
    /**
     * This is -1 when the attribute is absent, and a length filter is installed only for positive
     * values.
     */
    private int mInputMaxLength = 0;
    private int mEditTextColor;
    private int mInputPaddingLeft;
    private ImageView mImDrawableLeft;
    private int mDrawableLeftId;
    private SearchData mSearchData;
    /**
     * Only the value "actionSearch" changes behaviour.
     */
    private String mImeOptions;
    private EditorActionListener mEditorActionListener;
    private int mInputPaddingTop;
    private int mInputPaddingBottom;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All fields must be read before initView, because initData applies them while building
        // the view.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.searchView);
        // Resource ids default to -1 and initData applies each one only when it is above 0, so a
        // missing attribute keeps the layout's default.
        mInputBackgroud = typedArray.getResourceId(R.styleable.searchView_search_background, -1);
        mInputHintId = typedArray.getResourceId(R.styleable.searchView_search_hint, -1);
        // This holds a dimension resource id, not a size; initData resolves it to pixels.
        mEditTextSize = typedArray.getResourceId(R.styleable.searchView_search_size, -1);
        mEditTextHintColor = typedArray.getResourceId(R.styleable.searchView_search_hintColor, -1);
        mInputTypeString = typedArray.getString(R.styleable.searchView_search_inputType);
        mInputMaxLength = typedArray.getInt(R.styleable.searchView_search_maxLength, -1);
        mEditTextColor = typedArray.getResourceId(R.styleable.searchView_search_textColor, -1);

        // Padding attributes are resolved to pixel sizes, from literal dimensions or dimension
        // references.
        mInputPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.searchView_search_paddingLeft, 0);


        mDrawableLeftId = typedArray.getResourceId(R.styleable.searchView_search_DrawableLeft, -1);

        mImeOptions = typedArray.getString(R.styleable.searchView_search_imeOptions);

        mInputPaddingTop = typedArray.getDimensionPixelSize(R.styleable.searchView_search_paddingTop, 0);

        mInputPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.searchView_search_paddingBottom, 0);

        // Recycling must come last, because the TypedArray cannot be read after it.
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with no parent, so its root gets the explicit
        // MATCH_PARENT/WRAP_CONTENT params when it is added at the end.
        view = LayoutInflater.from(context).inflate(R.layout.edittext_has_del, null);
        mRlSearch = view.findViewById(R.id.rl_search);
        mImDrawableLeft = view.findViewById(R.id.im_drawableLeft);
        mEtInput = view.findViewById(R.id.et_input);
        mImDel = view.findViewById(R.id.im_del);
        mImDel.setOnClickListener(this);
        // When focus is lost the icon is hidden; when focus is gained it is shown only if there is
        // text.
        mEtInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mEtInput.getText().length() > 0) {
                        mImDel.setVisibility(View.VISIBLE);
                    } else {
                        mImDel.setVisibility(View.GONE);
                    }
                } else {
                    mImDel.setVisibility(View.GONE);
                }
            }
        });
        // This must run after the findViewById calls, because it dereferences every child view.
        initData(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
    }

    private void initData(Context context) {
        if (mInputBackgroud > 0) {
            mRlSearch.setBackgroundResource(mInputBackgroud);
        }
        if (mInputHintId > 0) {
            mEtInput.setHint(mInputHintId);
        }
        if (mEditTextSize > 0) {
            Resources resources = context.getResources();
            float dimension = resources.getDimension(mEditTextSize);
            // getDimension returns pixels, while setTextSize(float) reads its argument as sp, so
            // the value is converted first to avoid scaling it twice.
            mEtInput.setTextSize(DeviceUtil.px2sp(context, dimension));
        }
        if (mEditTextHintColor > 0) {
            mEtInput.setHintTextColor(context.getResources().getColor(mEditTextHintColor));
        }
        if (!TextUtils.isEmpty(mInputTypeString)) {
            if (mInputTypeString.equals("number")) {
                mEtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (mInputTypeString.equals("textPassword")) {
                mEtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        }
        if (mInputMaxLength > 0) {
            // setFilters replaces any filters declared in the layout rather than adding to them.
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(mInputMaxLength)};
            mEtInput.setFilters(filters);
        }
        if (mEditTextColor > 0) {
            mEtInput.setTextColor(context.getResources().getColor(mEditTextColor));
        }
        // Padding goes on the inflated child rather than on this layout, and right padding is
        // always 0.
        view.setPadding(mInputPaddingLeft, mInputPaddingTop, 0, mInputPaddingBottom);
        if (mDrawableLeftId > 0) {
            mImDrawableLeft.setBackgroundResource(mDrawableLeftId);
        }
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This shows the icon whenever there is text, even without focus, which differs
                // from the focus listener's rule.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    mImDel.setVisibility(View.VISIBLE);
                } else {
                    mImDel.setVisibility(View.GONE);
                }
                // The callback also fires when the delete icon clears the field, so listeners
                // receive an empty string then.
                if (null != mSearchData) {
                    mSearchData.searchData(s.toString());
                }
            }
        });

        if (!TextUtils.isEmpty(mImeOptions) && mImeOptions.equals("actionSearch")) {
            // Single-line mode keeps the Enter key from inserting a newline, so the keyboard
            // offers the search action instead.
            mEtInput.setSingleLine();
            mEtInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (mEditorActionListener != null) {
                            LogUtil.logI(v.getText().toString());
                            mEditorActionListener.onEditorAction(v.getText().toString());
                        }
                        // The search action is consumed even when no listener is set; returning
                        // false for other actions leaves them to default handling.
                        return true;
                    }
                    return false;
                }
            });
        }


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_del) {

            // Clearing the text triggers afterTextChanged, which hides the icon and notifies
            // SearchData with "".
            mEtInput.setText("");
        }
    }

    public String getText() {
        return mEtInput.getText().toString();
    }

    /**
     * The listener is read when each edit happens, so it may be set or replaced at any time; null
     * disables the callback.
     */
    public void setSearchData(SearchData searchData) {
        mSearchData = searchData;
    }

    public void setEditorActionListener(EditorActionListener editorActionListener) {
        mEditorActionListener = editorActionListener;
    }
}
