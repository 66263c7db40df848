/*
 * Fetches the "UserFindRoom" search-condition definition for the current city and builds the
 * find-room form from it. doInBackground sends a JSON body with the city code and condition name.
 * On success, onPostExecute reads the "Obj" list and turns each entry into a row in the fragment's
 * FilterParams container, chosen by its "Type". It wires each row to the builder's listeners or a
 * text watcher and records default choices on the item node under "_Level" keys. It then appends
 * the fragment's contact form and a submit button, so the fragment must assign formBuilder before
 * running this task.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.FilterParams;
import com.cyrotor.base.MultiSelectClickListener;
import com.cyrotor.base.MultiTextValueWatcher;
import com.cyrotor.base.TextValueWatcher;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;

import java.util.List;

final class LoadFormTask extends HttpTask {
    final UserFindRoomFragment fragment;

    LoadFormTask(UserFindRoomFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object... params) {
        // The request body carries the city code plus the condition name and top-section key, both
        // set to "UserFindRoom".
        JsonNode _data = new JsonNode();
        _data.putValue("CityCode", App.cityCode);
        _data.putValue("ConditionName", "UserFindRoom");
        _data.putValue("ShowTop", "UserFindRoom");
        return App.getNetworkService().getSearchItem(this,
                _data.toJsonString());
    }

    @Override
    public final void onPostExecute(Object result) {
        ResultInfo result2 = (ResultInfo) result;
        if (result2.isSuccess()) {
            List itemArray = result2.data.getChildList("Obj");
            // An empty or missing "Obj" list adds nothing at all, not even the contact form or the
            // submit button, so the screen stays blank.
            if (!DataUtils.isEmpty(itemArray)) {
                FilterParams builder = fragment.formBuilder;
                if (!DataUtils.isEmpty(itemArray)) {
                    builder.items = itemArray;
                    // Old rows are cleared first, so rebuilding the form replaces rows instead of
                    // appending duplicates.
                    builder.container.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(builder.context);
                    // One params object sizes every divider line: full width, with the height
                    // taken from R.dimen.line.
                    LinearLayout.LayoutParams lineParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtils.getDimensionPixels(R.dimen.line));
                    int size = itemArray.size();
                    for (int i = 0; i < size; i++) {
                        JsonNode item = (JsonNode) itemArray.get(i);
                        String type = item.getValue("Type");
                        LinearLayout layout;
                        // Type "ItemSection" becomes a single-choice row that opens through
                        // sectionClickListener; the item node is the view's tag so the listener
                        // can read it.
                        if ("ItemSection".equals(type)) {
                            layout = (LinearLayout) inflater.inflate(R.layout.model_single_selection, null);
                            layout.setTag(item);
                            layout.setOnClickListener(builder.sectionClickListener);
                            ((TextView) layout.findViewById(R.id.inner_title)).setText(item.getValue("Name"));
                            List options = item.getChildList("Item");
                            int optionCount = options.size();
                            // Only the first option flagged IsDefault counts: it is stored as
                            // "_Level" and its Value becomes the row's content text.
                            for (int j = 0; j < optionCount; j++) {
                                JsonNode option = (JsonNode) options.get(j);
                                if (option.getBoolean("IsDefault")) {
                                    item.putChild("_Level", option);
                                    ((TextView) layout.findViewById(R.id.inner_content))
                                            .setText(option.getValue("Value"));
                                    break;
                                }
                            }
                        } else if ("Item".equals(type)) {
                            layout = (LinearLayout) inflater.inflate(R.layout.model_single_selection, null);
                            layout.setTag(item);
                            layout.setOnClickListener(builder.levelClickListener);
                            ((TextView) layout.findViewById(R.id.inner_title)).setText(item.getValue("Name"));
                            ((TextView) layout.findViewById(R.id.inner_content)).setText(item.getValue("Value"));
                            // 逐级查找默认选中项，最多三级
                            List options = item.getChildList("Item");
                            int optionCount = options.size();
                            for (int j = 0; j < optionCount; j++) {
                                JsonNode option = (JsonNode) options.get(j);
                                // Example: default "A" with children, child default "A1" with no
                                // children gives _Level = A, _Level_2 = A1 and content "A1". If a
                                // level has children but none is default, the text stays at the
                                // item's own Value.
                                if (option.getBoolean("IsDefault")) {
                                    item.putChild("_Level", option);
                                    if (DataUtils.isEmpty(option.getChildList("Item"))) {
                                        ((TextView) layout.findViewById(R.id.inner_content))
                                                .setText(option.getValue("Value"));
                                        break;
                                    }
                                    List subOptions = option.getChildList("Item");
                                    int subCount = subOptions.size();
                                    for (int k = 0; k < subCount; k++) {
                                        JsonNode subOption = (JsonNode) subOptions.get(k);
                                        if (subOption.getBoolean("IsDefault")) {
                                            item.putChild("_Level_2", subOption);
                                            if (DataUtils.isEmpty(subOption.getChildList("Item"))) {
                                                ((TextView) layout.findViewById(R.id.inner_content))
                                                        .setText(subOption.getValue("Value"));
                                                break;
                                            }
                                            List thirdOptions = subOption.getChildList("Item");
                                            int thirdCount = thirdOptions.size();
                                            for (int m = 0; m < thirdCount; m++) {
                                                JsonNode thirdOption = (JsonNode) thirdOptions.get(m);
                                                if (thirdOption.getBoolean("IsDefault")) {
                                                    item.putChild("_Level_3", thirdOption);
                                                    ((TextView) layout.findViewById(R.id.inner_content))
                                                            .setText(thirdOption.getValue("Value"));
                                                    break;
                                                }
                                            }
                                            // Once a second-level default is handled, further
                                            // second-level options are ignored even if none of its
                                            // third-level options was default.
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if ("ItemMultiple".equals(type)) {
                            layout = (LinearLayout) inflater.inflate(R.layout.model_multiple_selection, null);
                            ((TextView) layout.findViewById(R.id.inner_title)).setText(item.getValue("Name"));
                            LinearLayout optionsLayout = (LinearLayout) layout.findViewById(R.id.inner_layout);
                            List options = item.getChildList("Item");
                            int horizontalMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_12);
                            int topMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_7);
                            // The same params object is reused for every tag and placeholder, so
                            // every cell gets the same sizing and the 12dp side and 7dp top
                            // margins.
                            LinearLayout.LayoutParams tagParams = DisplayUtils.createWeightedLayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            tagParams.leftMargin = horizontalMargin;
                            tagParams.rightMargin = horizontalMargin;
                            tagParams.topMargin = topMargin;
                            // The first row is added before the loop, so the grid always has at
                            // least one row, even with no options.
                            LinearLayout row = new LinearLayout(builder.context);
                            optionsLayout.addView(row);
                            MultiSelectClickListener selectListener = new MultiSelectClickListener(item);
                            int optionCount = options.size();
                            // 每行三个标签，最后一行不足时用不可见视图补齐
                            int column = 0;
                            for (int j = 0; j < optionCount; j++) {
                                JsonNode option = (JsonNode) options.get(j);
                                TextView tagView = new TextView(builder.context);
                                tagView.setText(option.getValue("Name"));
                                tagView.setTag(option);
                                tagView.setOnClickListener(selectListener);
                                tagView.setGravity(Gravity.CENTER);
                                tagView.setTextSize(11.0F);
                                tagView.setTextColor(DisplayUtils.resources.getColorStateList(R.color.color_add_tag));
                                tagView.setBackgroundResource(R.drawable.bg_add_tag);
                                // Default options start selected. They are also registered with
                                // the listener so its selection lists match what is shown.
                                if (option.getBoolean("IsDefault")) {
                                    tagView.setSelected(true);
                                    selectListener.selectedItems.add(option);
                                    selectListener.selectedViews.add(tagView);
                                }
                                // Example with 7 options: column runs 1, 2, 3. Option 4 finds
                                // column == 3, opens a new row and restarts at 1. Option 7 starts
                                // a third row, leaving column at 1.
                                if (column == 3) {
                                    column = 1;
                                    row = new LinearLayout(builder.context);
                                    optionsLayout.addView(row);
                                } else {
                                    column++;
                                }
                                row.addView(tagView, tagParams);
                            }
                            // The last row is padded with invisible views up to three cells so its
                            // tags keep the same width as full rows. With 7 options, 2
                            // placeholders are added. With 0 options, 3 are added to the empty
                            // first row.
                            if (column != 3) {
                                int emptyCount = 3 - column;
                                for (int j = 0; j < emptyCount; j++) {
                                    TextView placeholder = new TextView(builder.context);
                                    placeholder.setVisibility(View.INVISIBLE);
                                    row.addView(placeholder, tagParams);
                                }
                            }
                        } else if ("text".equals(type)) {
                            layout = (LinearLayout) inflater.inflate(R.layout.model_edit, null);
                            ((TextView) layout.findViewById(R.id.inner_title)).setText(item.getValue("Name"));
                            EditText edit = (EditText) layout.findViewById(R.id.inner_content);
                            edit.setHint("请输入");
                            edit.setText(item.getValue("Value"));
                            edit.addTextChangedListener(new TextValueWatcher(builder, item));
                        } else {
                            // Any type other than the five handled here is skipped entirely, with
                            // no row and no divider.
                            if (!"TextMulti".equals(type)) {
                                continue;
                            }
                            layout = (LinearLayout) inflater.inflate(R.layout.model_multiple_edit, null);
                            // UserFindRoomFragment sets showTitle to false, so on that screen the
                            // title is hidden and the name moves into the hint below.
                            if (builder.showTitle) {
                                ((TextView) layout.findViewById(R.id.inner_title)).setText(item.getValue("Name"));
                            } else {
                                layout.findViewById(R.id.inner_title).setVisibility(View.GONE);
                            }
                            EditText edit = (EditText) layout.findViewById(R.id.inner_content);
                            edit.setHint("请输入" + item.getValue("Name"));
                            edit.setText(item.getValue("Value"));
                            edit.addTextChangedListener(new MultiTextValueWatcher(builder, item));
                        }
                        builder.container.addView(layout);
                        // Each rendered entry is followed by an off-white divider line.
                        View line = inflater.inflate(R.layout._line, null);
                        line.setBackgroundColor(AppColors.colorOffWhite);
                        builder.container.addView(line, lineParams);
                    }
                }
                // The contact form (account and SMS code) goes after the condition rows, and the
                // submit button is added last, so it sits at the bottom.
                fragment.formContainer.addView(fragment.formView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                FilterParams.addSubmitButton(fragment.formContainer, "发送找房需求",
                        new SubmitClickListener(fragment));
            }
        } else {
            // A failed request builds no form; ResultInfo shows the failure in the task's context.
            result2.showFailure(context);
        }
    }

    @Override
    public final void onProgressDialogDismiss() {
        // Dismissing the loading dialog closes the whole fragment through exit(), so no half-built
        // form is left on screen.
        fragment.exit();
    }
}
