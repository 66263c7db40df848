// Not an AMap class: the small data set that the stand-ins for AMap's location and search
// services answer from, in place of AMap's servers: cities (the city of a located position),
// places by type (POI search) and subway lines with stations and path (bus-line search), around
// the replacement server's estates in 深圳 and 广州.
package com.amap.api.services.core;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

public final class StandInData {
    /** Name, area code, latitude, longitude of the centre; a position within 60 km is in the city. */
    public static final String[][] CITIES = {
            {"深圳市", "0755", "22.5470", "114.0859"}, {"广州市", "020", "23.1291", "113.2644"},
            {"杭州市", "0571", "30.2741", "120.1551"}, {"上海市", "021", "31.2304", "121.4737"},
            {"北京市", "010", "39.9042", "116.4074"}};

    /** Type (one of the map's category tiles), city, name, address, phone, latitude, longitude[, discount]. */
    public static final String[][] PLACES = {
            {"银行", "深圳", "中国银行香蜜湖支行", "福田区香蜜湖路1号", "0755-83001001", "22.5421", "114.0318"},
            {"银行", "深圳", "招商银行农园支行", "福田区农园路12号", "0755-83001002", "22.5395", "114.0330"},
            {"银行", "深圳", "工商银行会展中心支行", "福田区福华三路100号", "0755-83001003", "22.5372", "114.0560"},
            {"银行", "深圳", "建设银行西乡支行", "宝安区西乡大道150号", "0755-27001001", "22.5790", "113.8700"},
            {"公交", "深圳", "香蜜湖公交站", "福田区香蜜湖路", "", "22.5445", "114.0340"},
            {"公交", "深圳", "中心公园公交站", "福田区红荔路", "", "22.5480", "114.0610"},
            {"地铁", "深圳", "香蜜湖地铁站", "福田区深南大道香蜜湖立交", "", "22.5405", "114.0286"},
            {"地铁", "深圳", "会展中心地铁站", "福田区深南大道会展中心", "", "22.5360", "114.0556"},
            {"地铁", "深圳", "后海地铁站", "南山区后海大道", "", "22.5210", "113.9390"},
            {"教育", "深圳", "香蜜湖小学", "福田区香蜜湖路30号", "0755-83002001", "22.5460", "114.0330"},
            {"教育", "深圳", "科技园中学", "南山区科苑路10号", "0755-26002001", "22.5420", "113.9530"},
            {"医院", "深圳", "福田人民医院", "福田区农林路8号", "0755-83003001", "22.5380", "114.0400"},
            {"医院", "深圳", "南山医院", "南山区桃园路89号", "0755-26003001", "22.5290", "113.9280"},
            {"休闲", "深圳", "香蜜湖度假村", "福田区香蜜湖路66号", "0755-83004001", "22.5480", "114.0320"},
            {"休闲", "深圳", "深圳湾公园", "南山区滨海大道", "", "22.5100", "113.9450"},
            {"购物", "深圳", "香蜜湖购物中心", "福田区农轩路5号", "0755-83005001", "22.5410", "114.0370"},
            {"购物", "深圳", "海岸城购物中心", "南山区文心五路33号", "0755-26005001", "22.5170", "113.9360"},
            {"购物", "深圳", "东门步行街", "罗湖区东门中路", "", "22.5460", "114.1200"},
            {"健身", "深圳", "香蜜湖体育中心", "福田区香蜜湖路20号", "0755-83006001", "22.5450", "114.0300"},
            {"美食", "深圳", "香蜜湖美食街", "福田区香蜜湖路8号", "0755-83007001", "22.5440", "114.0390", "新客九折"},
            {"美食", "深圳", "农园潮汕菜馆", "福田区农园路3号", "0755-83007002", "22.5415", "114.0335"},
            {"美食", "深圳", "海岸城海鲜酒家", "南山区文心五路28号", "0755-26007001", "22.5190", "113.9400"},
            {"银行", "广州", "中国银行珠江新城支行", "天河区珠江东路16号", "020-38001001", "23.1200", "113.3230"},
            {"公交", "广州", "珠江新城公交站", "天河区花城大道", "", "23.1210", "113.3250"},
            {"地铁", "广州", "珠江新城地铁站", "天河区珠江新城", "", "23.1190", "113.3235"},
            {"教育", "广州", "天河实验小学", "天河区天河北路40号", "020-38002001", "23.1440", "113.3290"},
            {"医院", "广州", "越秀人民医院", "越秀区中山三路12号", "020-83003001", "23.1280", "113.2830"},
            {"休闲", "广州", "海心沙公园", "天河区海心沙岛", "", "23.1150", "113.3240"},
            {"购物", "广州", "天河城", "天河区天河路208号", "020-38005001", "23.1320", "113.3220"},
            {"健身", "广州", "天河体育中心", "天河区天河路299号", "020-38006001", "23.1400", "113.3250"},
            {"美食", "广州", "滨江粤菜馆", "海珠区滨江东路60号", "020-34007001", "23.1075", "113.3180", "午市八折"}};

    /** A tile type's AMap type description; types with a deep-info kind (AMap's dining, scenic...) give it too. */
    static final String[][] TYPES = {{"银行", "金融保险服务;银行"}, {"公交", "交通设施服务;公交车站"}, {"地铁", "交通设施服务;地铁站"},
            {"教育", "科教文化服务;学校"}, {"医院", "医疗保健服务;综合医院"}, {"休闲", "风景名胜;公园广场", "SCENIC"},
            {"购物", "购物服务;商场"}, {"健身", "体育休闲服务;运动场馆"}, {"美食", "餐饮服务;中餐厅", "DINING"}};

    /** Line id, city, name, stations ("name:latitude,longitude;..."), path ("latitude,longitude;..."). */
    public static final String[][] LINES = {
            {"440300024057", "深圳", "地铁1号线(罗宝线)", "西乡:22.5800,113.8650;深大:22.5403,113.9436;香蜜湖:22.5405,114.0286;会展中心:22.5360,114.0556;老街:22.5448,114.1168",
                    "22.5800,113.8650;22.5620,113.9000;22.5403,113.9436;22.5420,113.9900;22.5405,114.0286;22.5360,114.0556;22.5400,114.0900;22.5448,114.1168"},
            {"440300024058", "深圳", "地铁2号线(蛇口线)", "后海:22.5210,113.9390;市民中心:22.5450,114.0590",
                    "22.5210,113.9390;22.5300,113.9900;22.5400,114.0300;22.5450,114.0590"},
            {"440300024059", "深圳", "地铁3号线(龙岗线)", "老街:22.5448,114.1168;翠竹:22.5650,114.1290;布吉:22.6050,114.1230",
                    "22.5448,114.1168;22.5650,114.1290;22.5850,114.1300;22.6050,114.1230"},
            {"440100012001", "广州", "广州地铁3号线", "珠江新城:23.1190,113.3235;体育西路:23.1360,113.3270;林和西:23.1480,113.3296",
                    "23.1190,113.3235;23.1360,113.3270;23.1480,113.3296"},
            {"440100012002", "广州", "广州地铁1号线", "公园前:23.1260,113.2640;农讲所:23.1290,113.2800;体育西路:23.1360,113.3270",
                    "23.1260,113.2640;23.1290,113.2800;23.1330,113.3050;23.1360,113.3270"},
            {"440100012003", "广州", "广州地铁8号线", "中大:23.0990,113.2980;客村:23.0970,113.3180",
                    "23.0990,113.2980;23.0970,113.3180"}};

    private StandInData() {
    }

    /** Metres between a point and a row's latitude and longitude columns. */
    public static float distance(double lat, double lng, String[] row, int latColumn) {
        return AMapUtils.calculateLineDistance(new LatLng(lat, lng),
                new LatLng(Double.parseDouble(row[latColumn]), Double.parseDouble(row[latColumn + 1])));
    }

    /** The city whose centre is nearest the point, if within 60 km; null elsewhere. */
    public static String[] cityAt(double lat, double lng) {
        String[] found = null;
        for (String[] city : CITIES)
            if (distance(lat, lng, city, 2) <= 60000 && (found == null || distance(lat, lng, city, 2) < distance(lat, lng, found, 2)))
                found = city;
        return found;
    }

    /** Whether a place or line of this city answers a query for that city (any city when none is asked). */
    public static boolean inCity(String city, String asked) {
        return asked == null || asked.isEmpty() || asked.startsWith(city);
    }

    /** The type description, or the deep-info kind (column 2), of a tile type; null when it has none. */
    public static String typeInfo(String type, int column) {
        for (String[] t : TYPES) if (t[0].equals(type)) return column < t.length ? t[column] : null;
        return null;
    }

    public static LatLonPoint point(String latLng) {
        String[] parts = latLng.split(",");
        return new LatLonPoint(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }
}
