/*
 * Submits a house-finding request built from the fragment's filter form plus a phone number and
 * verification code, then hands a derived estate search back to the calling screen. doInBackground
 * turns the filter items into "and" conditions on a SearchRequest and calls the SetUserFindRoom
 * web method. On success, onPostExecute stores any returned session values and builds a second
 * SearchRequest from only four of the same filters. That search goes back as JSON in the result
 * intent. Both passes read the same fragment.formBuilder items.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.content.Intent;

import com.cyrotor.base.FilterParams;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.DataUtils;
import com.util.DialogUtils;

import java.util.HashMap;
import java.util.List;

final class FindRoomTask extends HttpTask {
    final UserFindRoomFragment fragment;
    private final String phoneNumber;
    private final String verificationCode;

    FindRoomTask(UserFindRoomFragment fragment, Context context, String phoneNumber, String verificationCode) {
        super(context);
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
        this.verificationCode = verificationCode;
    }

    @Override
    public final Object doInBackground(Object... params) {
        // Each filter item is a JsonNode whose "Type" decides which node its condition is read
        // from.
        FilterParams filterParams = this.fragment.formBuilder;
        SearchRequest request = new SearchRequest();
        int multipleCount;
        JsonNode item;
        String text;
        // With an empty item list, only the phone number and code conditions are sent.
        if (!DataUtils.isEmpty(filterParams.items)) {
            for(int index = 0; index < filterParams.items.size(); ++index) {
                item = (JsonNode)filterParams.items.get(index);
                text = item.getValue("Type");
                JsonNode childNode;
                JsonNode node;
                List multipleList;
                // For "Item" types the deepest level with a non-empty Value wins: _Level_3, then
                // _Level_2, then _Level. Example: if _Level_3 is present but empty and _Level_2
                // has Value "A", one condition comes from _Level_2. If all three are empty,
                // nothing is added.
                if("Item".equals(text)) {
                    node = item.getChild("_Level_3");
                    if(node == null) {
                        childNode = item.getChild("_Level_2");
                        // With neither _Level_3 nor _Level_2 present, _Level is optional and is
                        // skipped when absent or empty.
                        if(childNode == null) {
                            node = item.getChild("_Level");
                            if(node != null && !node.isValueEmpty("Value")) {
                                request.addConditionWithCode(node.getValue("OpField"), node.getValue("Value"), node.getValue("Rel"), "and", node.getValue("Code"));
                            }
                        } else if(!childNode.isValueEmpty("Value")) {
                            request.addConditionWithCode(childNode.getValue("OpField"), childNode.getValue("Value"), childNode.getValue("Rel"), "and", childNode.getValue("Code"));
                        } else {
                            node = item.getChild("_Level");
                            if(!node.isValueEmpty("Value")) {
                                request.addConditionWithCode(node.getValue("OpField"), node.getValue("Value"), node.getValue("Rel"), "and", node.getValue("Code"));
                            }
                        }
                    } else if(!node.isValueEmpty("Value")) {
                        request.addConditionWithCode(node.getValue("OpField"), node.getValue("Value"), node.getValue("Rel"), "and", node.getValue("Code"));
                    } else {
                        childNode = item.getChild("_Level_2");
                        if(!childNode.isValueEmpty("Value")) {
                            request.addConditionWithCode(childNode.getValue("OpField"), childNode.getValue("Value"), childNode.getValue("Rel"), "and", childNode.getValue("Code"));
                        } else {
                            node = item.getChild("_Level");
                            if(!node.isValueEmpty("Value")) {
                                request.addConditionWithCode(node.getValue("OpField"), node.getValue("Value"), node.getValue("Rel"), "and", node.getValue("Code"));
                            }
                        }
                    }
                } else if("ItemSection".equals(text)) {
                    // Section items carry a single _Level child; nothing is added if it is missing
                    // or empty.
                    node = item.getChild("_Level");
                    if(node != null && !node.isValueEmpty("Value")) {
                        request.addConditionWithCode(node.getValue("OpField"), node.getValue("Value"), node.getValue("Rel"), "and", node.getValue("Code"));
                    }
                } else if("ItemMultiple".equals(text)) {
                    multipleList = item.getChildList("_Multiple");
                    // Every child of _Multiple becomes its own "and" condition, with no
                    // empty-value check, so a list of three children gives three conditions.
                    if(!DataUtils.isEmpty(multipleList)) {
                        multipleCount = multipleList.size();

                        for (int m = 0; m < multipleCount; ++m) {
                            childNode = (JsonNode) multipleList.get(m);
                            request.addConditionWithCode(childNode.getValue("OpField"), childNode.getValue("Value"), childNode.getValue("Rel"), "and", childNode.getValue("Code"));
                        }
                    }
                } else if(!DataUtils.isEmptyString(item.getValue("Value"))) {
                    request.addConditionWithCode(item.getValue("OpField"), item.getValue("Value"), item.getValue("Rel"), "and", item.getValue("Code"));
                }
            }
        }

        // Phone number and code are added as equality conditions after the filters, on every
        // request, even when no filter was set.
        request.addEquals("PhoneNumber", this.phoneNumber);
        request.addEquals("VerificationCode", this.verificationCode);
        WebServiceClient client = App.getNetworkService();
        text = request.toJson();
        // The reply is turned into a ResultInfo, which onPostExecute receives as its Object
        // argument.
        return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetUserFindRoom", client.buildRequestJson(text)).toResult();
    }

    @Override
    public final void onPostExecute(Object result) {
        ResultInfo resultInfo = (ResultInfo)result;
        if(resultInfo.isSuccess()) {
            DialogUtils.showToast(this.context, resultInfo.message);
            // Session values in Obj are stored in both Preferences.System and the App settings
            // only when Obj holds at least one value, so an empty Obj leaves the stored values as
            // they were.
            JsonNode obj = resultInfo.data.getChild("Obj");
            if(obj.values.size() > 0) {
                Preferences.System.putAll(this.context, obj.values);
                App.storeSettings(obj.values);
            }

            FilterParams filterParams = this.fragment.formBuilder;
            // The HashMap serves as a set: only items whose own OpField is one of these four keys
            // pass the check below, and the mapped null values are never read.
            String[] fields = new String[]{"TotalPriceMin-TotalPriceMax", "IntentionHouse", "DistrictName", "EstFeature"};
            HashMap fieldMap = new HashMap();
            for(int n = 0; n < 4; ++n) {
                fieldMap.put(fields[n], null);
            }

            // only these filters are carried over to the estate list
            SearchRequest request = new SearchRequest();
            if(!DataUtils.isEmpty(filterParams.items)) {
                for(int index = 0; index < filterParams.items.size(); ++index) {
                    JsonNode item = (JsonNode)filterParams.items.get(index);
                    String opField = item.getValue("OpField");
                    // The check uses the item's top-level OpField, so an ItemMultiple item that
                    // passes adds all of its children whatever their own OpField. Example: an item
                    // with OpField "DistrictName" is copied, and one with any other OpField is
                    // skipped.
                    if(!fieldMap.containsKey(opField)) {
                        continue;
                    }

                    String type = item.getValue("Type");
                    // This repeats the level-selection rules of doInBackground, so the estate
                    // search gets the same value that was submitted for each allowed field.
                    if("Item".equals(type)) {
                        JsonNode level3Node = item.getChild("_Level_3");
                        if(level3Node == null) {
                            JsonNode level2Node = item.getChild("_Level_2");
                            if(level2Node == null) {
                                JsonNode levelNode = item.getChild("_Level");
                                // A missing or empty _Level here means the item adds nothing.
                                if(levelNode == null || levelNode.isValueEmpty("Value")) {
                                    continue;
                                }

                                request.addConditionWithCode(levelNode.getValue("OpField"), levelNode.getValue("Value"), levelNode.getValue("Rel"), "and", levelNode.getValue("Code"));
                                continue;
                            }

                            if(!level2Node.isValueEmpty("Value")) {
                                request.addConditionWithCode(level2Node.getValue("OpField"), level2Node.getValue("Value"), level2Node.getValue("Rel"), "and", level2Node.getValue("Code"));
                                continue;
                            }

                            JsonNode fallbackNode = item.getChild("_Level");
                            if(fallbackNode.isValueEmpty("Value")) {
                                continue;
                            }

                            request.addConditionWithCode(fallbackNode.getValue("OpField"), fallbackNode.getValue("Value"), fallbackNode.getValue("Rel"), "and", fallbackNode.getValue("Code"));
                            continue;
                        }

                        if(!level3Node.isValueEmpty("Value")) {
                            request.addConditionWithCode(level3Node.getValue("OpField"), level3Node.getValue("Value"), level3Node.getValue("Rel"), "and", level3Node.getValue("Code"));
                            continue;
                        }

                        // _Level_3 was empty, so the value falls back to _Level_2 and then to
                        // _Level; the first non-empty one is used once.
                        JsonNode upperNode = item.getChild("_Level_2");
                        if(upperNode.isValueEmpty("Value")) {
                            upperNode = item.getChild("_Level");
                            if(upperNode.isValueEmpty("Value")) {
                                continue;
                            }
                        }
                        request.addConditionWithCode(upperNode.getValue("OpField"), upperNode.getValue("Value"), upperNode.getValue("Rel"), "and", upperNode.getValue("Code"));
                        continue;
                    }

                    // Once the OpField check passes, ItemSection and ItemMultiple follow the same
                    // rules as in doInBackground.
                    if("ItemSection".equals(type)) {
                        JsonNode sectionNode = item.getChild("_Level");
                        if(sectionNode != null && !sectionNode.isValueEmpty("Value")) {
                            request.addConditionWithCode(sectionNode.getValue("OpField"), sectionNode.getValue("Value"), sectionNode.getValue("Rel"), "and", sectionNode.getValue("Code"));
                        }
                    } else if("ItemMultiple".equals(type)) {
                        List multipleList = item.getChildList("_Multiple");
                        if(!DataUtils.isEmpty(multipleList)) {
                            int multipleCount = multipleList.size();

                            for (int k = 0; k < multipleCount; ++k) {
                                JsonNode multipleNode = (JsonNode) multipleList.get(k);
                                request.addConditionWithCode(multipleNode.getValue("OpField"), multipleNode.getValue("Value"), multipleNode.getValue("Rel"), "and", multipleNode.getValue("Code"));
                            }
                        }
                    } else if(!DataUtils.isEmptyString(item.getValue("Value"))) {
                        request.addConditionWithCode(item.getValue("OpField"), item.getValue("Value"), item.getValue("Rel"), "and", item.getValue("Code"));
                    }
                }
            }

            // The returned search starts on page 1 with 10 rows per page.
            request.pageSize = 10;
            request.pageIndex = 1;
            // These fixed conditions and extra parameters are added after the copied filters and
            // are not part of the submitted find-room request.
            request.addEquals("ShowToApp", "1");
            request.addEquals("CityCode", App.cityCode);
            request.addExtraParam("ConditionName", "EstateListAll");
            request.addExtraParam("ShowTop", "EstateListAll");
            Intent intent = new Intent();
            // The search goes back as a JSON string under the "strJson" extra, with RESULT_OK
            // (-1), before the fragment exits.
            intent.putExtra("strJson", request.toJson());
            this.fragment.getMyBaseAct().setResult(-1, intent);
            this.fragment.exit();
            return;
        }

        // On failure nothing is stored, no result is set and the fragment does not exit.
        resultInfo.showFailure(this.context);
    }
}
