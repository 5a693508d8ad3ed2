/*
 * Builds a horizontal row of radio buttons from an ordered label-to-value map and reports the
 * chosen label and its value. Both constructors run init, then readAttributes, which reads sizes,
 * colors, padding and flags and fills the map through fillItems, and then rebuild; setItems,
 * setDefaultSelection and configuration changes rebuild as well. rebuild throws away all buttons
 * and makes one per map entry, gives each a state-dependent background and text color, and then
 * checks defaultSelection. The checked-change listener and the getters map a button's text back to
 * its value through the same map, so labels act as keys.
 */
package com.evveza.adreader.ui.main.rankList.newversion.redio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evveza.adreader.R;
import com.evveza.adreader.util.ResourceHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabControlView extends RadioGroup {
    private Context context;
    private OnItemSelectedListener listener;
    private List<RadioButton> buttons;
    private int textSize;
    private int accentColor;
    private int unselectedTextColor;
    private int unselectedBackgroundColor;
    private int selectedBackgroundColor;
    /**
     * Built in readAttributes: unselectedTextColor when unchecked, accentColor when checked.
     */
    private ColorStateList textColors;
    //extra customization
    private int defaultSelection = -1;
    private int strokeWidth;
    private boolean stretchItems = false;
    private boolean autoWidth = false;
    /**
     * The padding fields stay -1 when the attribute is absent, and rebuild treats -1 as not set.
     */
    private int paddingAll;
    private int paddingX;
    private int paddingY;


    /**
     * OnCheckedChanged listener
     */
    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button's text back through entries, so the listener gets the label
            // and its value; when no values were given, both are the label.
            if (listener != null) {
                String value = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                String identifier = entries.get(value);
                listener.onItemSelected(value, identifier);
            }
        }
    };
    /**
     * Initialization
     */
    private void init(Context context) {
        this.context = context;

        // A fixed 2 px inset on every side of the group, set before any attribute is read.
        setPadding(2, 2, 2, 2);
    }

    /**
     * Read XML attributes
     * @throws Exception if the label and value arrays differ in size
     */
    private void readAttributes(Context context, AttributeSet attrs) throws Exception {
        // The indices below are positions in this styleable, and each getter falls back to the
        // given default when the attribute is missing.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.I1, 0, 0);
        try {
            textSize = a.getDimensionPixelSize(10,
                    ResourceHelper.getDimenPx(R.dimen.default_tcv_text_size));

            selectedBackgroundColor = a.getColor(6, -1);
            unselectedBackgroundColor = a.getColor(11,
                    getResources().getColor(R.color.transColor));

            accentColor = a.getColor(7,
                    getResources().getColor(R.color.color_EB5050));
            unselectedTextColor = a.getColor(12,
                    getResources().getColor(R.color.black666));

            strokeWidth = a.getDimensionPixelSize(9,
                    ResourceHelper.getDimenPx(R.dimen.default_tcv_stroke_width));

            paddingAll = a.getDimensionPixelSize(2, -1);
            paddingX = a.getDimensionPixelSize(3, -1);
            paddingY = a.getDimensionPixelSize(4, -1);

            // A ColorStateList takes the first matching spec, so the unchecked entry applies
            // whenever the checked state is absent and the checked entry applies otherwise.
            int[][] states = {
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            };
            int[] colors = {
                    unselectedTextColor,
                    accentColor
            };

            textColors = new ColorStateList(states, colors);

            defaultSelection = a.getInt(0, defaultSelection);
            autoWidth = a.getBoolean(1, autoWidth);
            stretchItems = a.getBoolean(8, stretchItems);

            // Either array may be null; fillItems then uses the labels as values, or adds nothing
            // when the labels are null.
            CharSequence[] labels = a.getTextArray(5);
            CharSequence[] values = a.getTextArray(13);

            fillItems(labels, values);
        } finally {
            // Recycled in finally, so the TypedArray is released even when fillItems throws on
            // mismatched sizes.
            a.recycle();
        }
    }

    /**
     * Tests for RTL
     */
    private boolean isRtl() {
        // Layout direction exists only from API 17, so older devices count as left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL;
    }


    private void fillItems(CharSequence[] labels, CharSequence[] values) throws Exception {
        // Unlike setItems, this does not clear entries, so it adds to whatever the map already
        // holds.
        if (labels != null && values != null && labels.length != values.length) {
            throw new Exception("Item labels and value arrays must be the same size");
        }
        if (labels != null) {
            if (values != null) {
                for (int i = 0; i < labels.length; i++) {
                    // A repeated label overwrites the earlier value but keeps its first place in
                    // the LinkedHashMap, so it yields a single button.
                    entries.put(labels[i].toString(), values[i].toString());
                }
            } else {
                for (CharSequence label : labels) {
                    entries.put(label.toString(), label.toString());
                }
            }
        }
    }

    /**
     * Sets a checked/unchecked state background on the button
     */
    private void applyStateBackground(RadioButton target,
                                      GradientDrawable normalBtnBg,
                                      GradientDrawable selectedBtnBg) {
        // The unchecked drawable is added first, and a StateListDrawable uses the first state set
        // that matches.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_checked}, normalBtnBg);
        states.addState(new int[]{android.R.attr.state_checked},
                selectedBtnBg);
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackgroundDrawable(states);
        } else {
            target.setBackground(states);
        }
    }

    /**
     * Rebuild view
     */
    private void rebuild() {
        // Old buttons are removed first so repeated rebuilds do not stack duplicates; the checked
        // state goes with them, and only defaultSelection is checked again.
        removeAllViews();
        setOrientation(RadioGroup.HORIZONTAL);

        buttons = new ArrayList<RadioButton>();
        float maxTextW = 0f;
        int i = 0;
        for (Map.Entry<String, String> en : entries.entrySet()) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setTextColor(textColors);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.MATCH_PARENT);
            if (this.stretchItems) {
                lp.weight = 1f;
            }
            // Each button after the first starts strokeWidth before the previous one ends, so the
            // borders of neighboring buttons overlap into one line instead of doubling.
            if (i > 0) {
                lp.setMarginStart(-strokeWidth);
            }
            radioButton.setLayoutParams(lp);
            // An empty StateListDrawable as the button drawable hides the radio circle, so only
            // the text and the background show.
            radioButton.setButtonDrawable(new StateListDrawable());

            //format button styles
            if (i == 0) {
                //first item
                if (isRtl()) {
                    applyButtonStyle(radioButton,R.drawable.shape_stroke_tcv_middle_option,
                            R.drawable.shape_stroke_tcv_middle_option_selected);

                } else {
                    applyButtonStyle(radioButton,R.drawable.shape_stroke_tcv_middle_option,
                            R.drawable.shape_stroke_tcv_middle_option_selected);

                }

            } else if (i == entries.size() - 1) {
                //last item
                if (isRtl()) {
                    applyButtonStyle(radioButton,R.drawable.shape_stroke_tcv_middle_option,
                            R.drawable.shape_stroke_tcv_middle_option_selected);

                } else {
                    applyButtonStyle(radioButton,R.drawable.shape_stroke_tcv_middle_option,
                            R.drawable.shape_stroke_tcv_middle_option_selected);

                }

            } else {
                //middle item
                applyButtonStyle(radioButton,R.drawable.shape_stroke_tcv_middle_option,
                        R.drawable.shape_stroke_tcv_middle_option_selected);

            }
            radioButton.setLayoutParams(lp);

            // paddingX and paddingY are applied after paddingAll, so when both are set they
            // replace it.
            if (paddingAll != -1) {
                radioButton.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
            }
            if (paddingX != -1 && paddingY != -1) {
                radioButton.setPadding(paddingX, paddingY, paddingX, paddingY);
            }

            //Support minimum button width
            radioButton.setMinWidth(this.strokeWidth * 10);

            //End of format button styles
            radioButton.setGravity(Gravity.CENTER);
            // Text size is set before measureText below, because the button's paint measures at
            // this pixel size.
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setTypeface(Typeface.DEFAULT);


            // The label is the button's only link to its value; getChecked and the listener look
            // the value up by this text.
            radioButton.setText(en.getKey());
            //采用 一行排列下，自动调整宽度
            maxTextW = Math.max(radioButton.getPaint().measureText(en.getKey()), maxTextW);

            buttons.add(radioButton);
            i++;
        }
        // Widths are set in a second pass because they depend on the widest label among all
        // buttons; example: strokeWidth 2 gives a minimum width of 2*10 = 20 px, and with a widest
        // label of 60 px autoWidth gives each button 2*20+60 = 100 px.
        for (RadioButton rb : buttons) {
            if (autoWidth) {
                rb.setWidth((int) ((strokeWidth * 20) + maxTextW));
            }
            addView(rb);
        }

        // The default check below runs after this, so a registered listener is told about it;
        // during the constructors no listener is set yet.
        setOnCheckedChangeListener(checkListener);

        if (this.defaultSelection > -1) {
            // getChildAt returns null for an index past the last button, and the null check then
            // leaves nothing checked.
            RadioButton cb = ((RadioButton) getChildAt(this.defaultSelection));
            if (cb != null) {
                // check uses the id that RadioGroup gives each added child that has none.
                check(cb.getId());
            }
        }
    }

    private void applyButtonStyle(RadioButton target, int unSelId, int selectedId) {
        // mutate gives this button its own drawable state, so setting stroke and color does not
        // change other buttons loaded from the same resource; the cast needs shape drawable
        // resources.
        GradientDrawable normalBtnBg = (GradientDrawable)this.context.getResources().getDrawable(unSelId).mutate();
        // Unchecked buttons get a zero-width stroke, while checked ones below get strokeWidth in
        // accentColor.
        normalBtnBg.setStroke(0,this.unselectedBackgroundColor);
        normalBtnBg.setDither(true);
        normalBtnBg.setColor(unselectedBackgroundColor);
        GradientDrawable selectedBtnBg = (GradientDrawable) this.context.getResources().getDrawable(selectedId).mutate();
        selectedBtnBg.setColor(selectedBackgroundColor);
        selectedBtnBg.setStroke(this.strokeWidth, this.accentColor);
        applyStateBackground(target, normalBtnBg, selectedBtnBg);
    }

    /**
     * Sets the default selected item (index)
     * ---------------------------------------
     *
     * @param position index of the item to select
     * @throws Exception if there are no items on the tab control or position
     * of the selection is greater than the item count
     */
    public TabControlView setDefaultSelection(int position) throws Exception {
        // With no entries size-1 is -1, so any position from 0 up throws; negative positions pass
        // and leave nothing checked after the rebuild.
        if (position > entries.size() - 1) {
            throw new Exception("Default selection cannot be greater than the number of items");
        }
        defaultSelection = position;
        rebuild();
        return this;
    }

    /**
     * Set items
     * ---------------------------------------
     *
     * @param labels labels
     * @param values values
     * @throws Exception if labels count does not match the values count
     */
    public TabControlView setItems(String[] labels, String[] values) throws Exception {
        if (labels != null && values != null && labels.length != values.length) {
            throw new Exception("Item labels and value arrays must be the same size");
        }
        // Cleared before filling, so each call replaces all items, and null labels leave the
        // control empty.
        entries.clear();
        if (labels != null) {
            if (values != null) {
                for (int i = 0; i < labels.length; i++) {
                    entries.put(labels[i], values[i]);
                }
            } else {
                for (CharSequence label : labels) {
                    entries.put(label.toString(), label.toString());
                }
            }
        }

        // rebuild checks defaultSelection again, which may now point past the new items and then
        // checks nothing.
        rebuild();
        return this;
    }

    /**
     * Returns the checked value (if a value is provided) or the choice label
     * --------------------------------------------------------------------------
     */
    public String getChecked() {
        // Needs a checked button; its text is the map key, and when no values were given the value
        // returned is the label itself.
        String value = ((RadioButton) this.findViewById(this.getCheckedRadioButtonId()))
                .getText().toString();
        return entries.get(value);
    }

    public String[] getCheckedWithIdentifier() {
        String value = ((RadioButton) this.findViewById(this.getCheckedRadioButtonId()))
                .getText().toString();
        // Returns the label at index 0 and its value at index 1.
        return new String[]{value, entries.get(value)};
    }

    public TabControlView setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding reads the layout direction again and resets the checked button to
        // defaultSelection.
        rebuild();
    }

    // ================================================================================
    // CTORs
    // ================================================================================
    private LinkedHashMap<String,String> entries = new LinkedHashMap<>();

    /**
     * entries and the other field initializers run before this body, so the map exists when
     * readAttributes fills it.
     */
    public TabControlView(Context context) {
        super(context, null);
        init(context);
        try {
            readAttributes(context, null);
        } catch (Exception e) {
            // Without attributes no label or value arrays are read, so sizes cannot differ.
            throw new RuntimeException(e);
        }
        rebuild();
    }

    public TabControlView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        init(context);
        // A label/value size mismatch from XML leaves this constructor as a checked Exception.
        readAttributes(context, attrs);
        rebuild();
    }

    // ================================================================================
    // Interfaces/Listeners
    // ================================================================================
    public interface OnItemSelectedListener {
        /**
         * Invoked every time an item is select from the component
         *
         * @param value is the item label
         * @param identifier is the item value
         */
        void onItemSelected(String value, String identifier);
    }


}
