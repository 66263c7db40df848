/*
 * Fetches every room type of the owner's estate through GetRoomTypeByEstateID. It then builds a
 * RoomTypeAdapter2 with a fresh ImageLoader, installs it on the pager and opens the page of the
 * preselected room type. The page cannot work without this list, so a failed call or a dismissed
 * progress dialog closes the fragment.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.DataUtils;

import java.util.List;

final class LoadRoomTypesTask extends HttpTask
{
	final RoomTypeFragment owner;
	
	LoadRoomTypesTask(RoomTypeFragment fragment , Context context)
	{
		super(context);
		this.owner = fragment;
	}

	@Override
	public final Object doInBackground(Object... params)
	{
		JsonNode inputNode = new JsonNode();
		inputNode.putValue("EstateID", owner.estateId);
		inputNode.putValue("User_ID", App.userId);
		return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "GetRoomTypeByEstateID", App.getNetworkService().buildRequestJson(inputNode.toJsonString())).toResultInfo();
	}

	@Override
	public final void onPostExecute(Object result)
	{
		ResultInfo resultInfo = (ResultInfo) result;
		if (resultInfo.isSuccess())
		{
			List<JsonNode> roomTypes = resultInfo.data.getChildList("Obj");
			owner.adapter = new RoomTypeAdapter2(owner, roomTypes, new ImageLoader());
			// Defaults to the first page and uses the index whose RoomType_ID matches
			// selectedRoomType. For IDs A, B, C with B selected, pos becomes 1; with no match or
			// no selection it stays 0.
			int pos = 0;
			if(!DataUtils.isEmpty(roomTypes) && owner.selectedRoomType != null)
			{
				String roomTypeId = owner.selectedRoomType.getValueOrEmpty("RoomType_ID");
				for(int i =0, size = roomTypes.size(); i< size ; ++i)
				{
					if(roomTypeId.equals(roomTypes.get(i).getValue("RoomType_ID")))
					{
						pos = i;
						break;
					}
				}
			}
			owner.viewPager.setAdapter(owner.adapter);
			owner.viewPager.setCurrentItem(0 + pos);
			// Runs after owner.adapter is assigned, which updatePageTitle needs for the item
			// count.
			owner.updatePageTitle(owner.viewPager.getCurPosition());
		}
		else
		{
			resultInfo.showFailure(context);
			owner.exit();
		}
	}

	@Override
	public final void onProgressDialogDismiss()
	{
		owner.exit();
	}
}
