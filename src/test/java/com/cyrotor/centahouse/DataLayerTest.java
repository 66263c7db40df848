/*
 * Checks the data layer against the test server from AppTestBase. It covers SOAP replies turned
 * into ResultInfo trees of JsonNode, and the code and message given when a call is refused,
 * answered with a non-SOAP page or not reachable at all. It also covers SearchRequest conditions
 * and paging passed through getEstateListAll, and ItemValueDao reads of the local item table.
 * Tests that need city data call chooseCity first.
 */
package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.task.ResultInfo;
import com.cyrotor.data.ItemValueDao;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The data layer's rules: replies parsed into ResultInfo, the failure forms the callers expect,
 * list queries reaching the server as built, and the local tables.
 */
public class DataLayerTest extends AppTestBase {

	@Test
	public void replyIsParsedIntoNodesWithStringValues() throws Exception {
		ResultInfo cities = WebServiceClient.soapCall(null, App.getSetting("CityListUrl"), "GetAppCityList",
				"<strAppName><![CDATA[ExternalApp]]></strAppName>").toResultInfo();
		assertTrue(cities.isSuccess());
		// The city rows sit under the "Obj" key of the parsed data, so the first row is the
		// server's first city.
		List<JsonNode> list = cities.data.getChildList("Obj");
		assertEquals("深圳", list.get(0).getValue("CityName"));
		// The literal covers each JSON kind. A number and a boolean read back as the strings "1"
		// and "true", and null counts as absent for hasValue. A bare string in an array becomes a
		// node holding it under "Value", and "<&>" comes back unchanged.
		JsonNode node = JsonNode.parse("{\"a\":1,\"b\":true,\"c\":null,\"d\":[\"x\",{\"e\":\"f\"}],\"g\":{\"h\":\"<&>\"}}");
		assertEquals("1", node.getValue("a"));
		assertEquals("true", node.getValue("b"));
		assertFalse(node.hasValue("c"));
		assertEquals("x", ((JsonNode) node.getChildList("d").get(0)).getValue("Value"));
		assertEquals("f", ((JsonNode) node.getChildList("d").get(1)).getValue("e"));
		assertEquals("<&>", node.getChild("g").getValue("h"));
	}

	@Test
	public void failuresGiveTheResultsTheCallersExpect() {
		chooseCity("0755");
		JsonNode login = new JsonNode();
		login.putValue("Account", "13700000000");
		login.putValue("PassWord", "x");
		ResultInfo refused = call("SetUserLogin", login);
		assertFalse(refused.isSuccess());
		assertEquals("账号或密码错误", refused.message);

		// A page that answers but is not a SOAP reply gives code "0" and the generic data-error
		// message.
		ResultInfo broken = WebServiceClient.soapCall(null, server.baseUrl() + "/page.html", "GetNewsList", "").execute();
		assertEquals("0", broken.code);
		assertEquals("数据异常！", broken.message);

		// Port 1 on loopback is expected to refuse the connection, which gives "-1", kept apart
		// from the "0" of a bad reply.
		ResultInfo offline = WebServiceClient.soapCall(null, "http://127.0.0.1:1/ExternalApp.asmx", "GetNewsList", "").execute();
		assertEquals("-1", offline.code);
		assertFalse(offline.isSuccess());
	}

	@Test
	public void searchConditionsAndPagingReachTheServer() {
		chooseCity("0755");
		SearchRequest request = new SearchRequest();
		request.addEquals("CityCode", "0755");
		request.addLike("EstateName", "花园");
		request.addConditionWithLogic("DistrictName", "南山", "Alllike", "or");
		request.pageSize = 2;
		ResultInfo first = App.getNetworkService().getEstateListAll(null, request.toJson());
		// The request is reused, so toJson is called again after each change. With page size 2 and
		// a total of 3, the two pages together must cover all three names.
		request.pageIndex = 2;
		ResultInfo second = App.getNetworkService().getEstateListAll(null, request.toJson());
		Set<String> names = new HashSet<String>();
		for (JsonNode row : rows(first)) names.add(row.getValue("EstateName"));
		for (JsonNode row : rows(second)) names.add(row.getValue("EstateName"));
		assertEquals("3", first.getData().getValue("total"));
		assertEquals(new HashSet<String>(Arrays.asList("香蜜湖畔花园", "海岸城豪庭", "科技园雅苑")), names);
	}

	@Test
	public void cachedItemValuesComeBackInOrderOrNull() {
		ItemValueDao dao = new ItemValueDao(App.getDatabaseHelper());
		// With no rows for the source, queryItems gives null rather than an empty list.
		assertNull(dao.queryItems("MortgageYears"));
		String insert = "insert into _item_value(_query_source, _name, _value, _value2, _sort_order) values(?, ?, ?, ?, ?)";
		// Sort order 2 goes in before 1, so reading "10年" first shows that queryItems orders by
		// _sort_order. The _name and _value columns come back under Name and Value.
		dao.database.executeBatch(Arrays.asList(insert, insert), Arrays.asList(
				new String[] {"MortgageYears", "20年", "20", "", "2"}, new String[] {"MortgageYears", "10年", "10", "", "1"}));
		List<JsonNode> items = dao.queryItems("MortgageYears");
		assertEquals("10年", items.get(0).getValue("Name"));
		assertEquals("20", items.get(1).getValue("Value"));
	}
}
