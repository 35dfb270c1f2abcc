/*
 * Keeps a map from right names to help page URLs and opens LookHelpActivity with the URL for a
 * right; mergeRightAndhelpUrl fills the map by pairing its two lists by index.
 */
package com.landavel.bts.business.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.landavel.bts.ui.form.LookHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 功能：替帮助页面右上角的问号填充内容
 */
public class DDZHelpUrlRight {

	private Map<String, String> infos;

	// 融合权限和help路径
	public void mergeRightAndhelpUrl(ArrayList<String> merge, ArrayList<String> help) {
		// An empty merge list keeps the previous map; help must hold at least as many entries as
		// merge.
		if (merge.size() != 0) {
			this.infos = new HashMap<>();
			for (int i = 0; i < merge.size(); i++)
				infos.put(merge.get(i), help.get(i));
		}
	}

	// 检查有没有url，才可以显示试图
	public boolean checkUrl(String right) {
		if (this.infos != null && this.infos.size() > 0)
			return !"".equals(this.infos.get(right));
		return false;
	}

	// 查找权限对应的url
	public String lookUrl(String right) {
		// Needs a prior non-empty merge, since infos starts out null.
		return this.infos.get(right);
	}

	// 打开帮助页面
	public void judgeHelpInfo(Context context, String right) {
		String url = lookUrl(right);
		Log.e("DDZTAG", "judgeHelpInfo: " + right + "--------" + url);
		Intent mintent = new Intent(context, LookHelpActivity.class);
		mintent.putExtra("HELP_URL", url);
		context.startActivity(mintent);
	}
}
