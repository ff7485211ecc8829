package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The endpoints the app's start needs (server time, remote config, app version, start picture), and
 * the after-sale logistics form (expressInfoList, expressInfoSubmit with up to four pictures).
 */
class CoreEndpoints {

	static void register(ShopServer server) {
		// BaseApplication keeps the server's "now" for countdowns
		server.register("/getSystemCurrentTime.htm", (p, s) -> System.currentTimeMillis());

		// ConfigEntity: data.config = [ConfigMode{appUrlType, url}]
		server.register("/config.htm", (p, s) -> new JSONObject(true).fluentPut("config", s.list("config")));

		// VersionEntity: data = VersionModel{number, info, url, update_now}
		server.register("/getAppVersion.htm", (p, s) -> {
			JSONObject version = s.obj("appVersion");
			if (!version.getString("appId").equals(p.get("appId"))) {
				throw new Fail("应用不存在");
			}
			return version;
		});

		// AppPicEntity: data = AppPicModel{imageUrl}
		server.register("/company/CompanyAppPic.htm", (p, s) -> {
			if (!s.data.getString("bindId").equals(p.get("bindId"))) {
				throw new Fail("商户不存在");
			}
			return s.obj("startPicture");
		});

		// ExpressEntity: data = [ExpressBean{expressId, companyName}]
		server.register("/expressInfoList.htm", (p, s) -> s.list("expressCompanies"));

		// The buyer's parcel for an after-sale whose status is 2 (waiting for the goods): company,
		// tracking number, remarks and the pictures file1..file4; the after-sale moves to status 3.
		server.register("/expressInfoSubmit.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONObject ret = s.find("returns", "returnId", p.get("returnId"));
			if (ret == null || !String.valueOf(ret.get("userId")).equals(String.valueOf(user.get("userId")))) {
				throw new Fail("售后单不存在");
			}
			if (ret.getIntValue("status") != 2) {
				throw new Fail("该售后单当前无需填写物流信息");
			}
			JSONObject company = s.need("expressCompanies", "expressId", p.get("expressCompanyId"), "请选择快递公司");
			String number = p.need("logistics_number");
			JSONArray pictures = new JSONArray();
			for (int i = 1; i <= 4; i++) {
				Params.Upload file = p.files.get("file" + i);
				if (file != null) {
					String name = "ret" + ret.get("returnId") + "_" + s.nextId() + "_" + file.fileName;
					s.images.put(name, file.bytes);
					pictures.add(s.url("/img/" + name));
				}
			}
			ret.put("expressCompanyName", company.getString("companyName"));
			ret.put("shipCode", number);
			ret.put("expressInfo", p.get("info"));
			ret.put("expressPictures", pictures);
			ret.put("status", 3);
			ret.put("statusMsg", "等待商家收货");
			return Answer.ok(null, "提交成功");
		});
	}
}
