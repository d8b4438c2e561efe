/*
 * Queries traffic violations for a vehicle from two entered values, then shows a summary and an
 * expandable list of records. The query button's click goes through onClick, which checks both
 * fields before query sends them. The response goes to parseResponse, which writes the summary
 * into result and fills the adapter with one group and one child per record. Group clicks are
 * handled by hand so the animated expand or collapse and the adapter's arrow state change
 * together.
 */
package com.dralezo.jbgaj.activity.tran;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.tran.JiaoguanAdapter;
import com.dralezo.jbgaj.beans.tran.JiaoGuan;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类描述的是：交管违章查询界面
 */
public class JiaoguanActivity extends BaseTitleActivity{

	private EditText lastCp; //车牌号后6位
	private EditText allCp; //完整车架号
	private TextView queryBtn; //查询按钮
	private TextView result; //结果展示
	private AnimatedExpandableListView listView;
	private JiaoguanAdapter adapter;
	private LinearLayout list_container;//列表容器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_jiaoguan);
		// Any exception thrown during view lookup or setup is caught and ignored. Steps after the
		// failing one do not run, and no message is shown.
		try {
			findViewById2T();
			initViews2T();
			initEvents2T();
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void findViewById2T() {
		lastCp = (EditText) findViewById(R.id.lastcp);
		allCp = (EditText) findViewById(R.id.allcp);
		queryBtn = (TextView) findViewById(R.id.queryBtn);
		result = (TextView) findViewById(R.id.result);
		list_container = (LinearLayout) findViewById(R.id.list_container);
		listView = (AnimatedExpandableListView) findViewById(R.id.listView);
		// The adapter is created and attached during view lookup, so it already exists when
		// initEvents2T registers the group listener that uses it.
		adapter = new JiaoguanAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initViews2T() {
		setTitle("交管业务");
		showBackwardView("", -1, true);
		
	}

	@Override
	protected void initEvents2T() {
		// The activity itself is the listener; the onClick override below calls
		// BaseTitleActivity's version first.
		queryBtn.setOnClickListener(this);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the list's default expand or collapse does
				// not also run on top of the animated one.
				if (listView.isGroupExpanded(groupPosition)) {
					listView.collapseGroupWithAnimation(groupPosition);
					adapter.closeArrow(groupPosition);//收回标识
				} else {
					listView.expandGroupWithAnimation(groupPosition);
					adapter.openArrow(groupPosition);//打开标识
				}
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.queryBtn:
			String lastCpNum = lastCp.getText().toString().trim();
			String allCpNum = allCp.getText().toString().trim();
			// The last-6 field is checked first, so when both fields are empty only its prompt
			// appears.
			if ("".equals(lastCpNum)){
				showToast("请输入车牌号后6位");
			} else if ("".equals(allCpNum)){
				showToast("请输入完整的车架号");
			} else {
				query(lastCpNum, allCpNum);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 根据两个条件查询违章信息
	 * @param lastCp
	 * @param allCp
	 */
	private void query(String lastCp, String allCp){
		Map<String, String> paramsMap = new HashMap<String, String>();
		// hphm carries the plate suffix and classno carries the frame number, both trimmed as
		// entered.
		paramsMap.put("hphm", lastCp);
		paramsMap.put("classno", allCp);
		showDialog();
		new NetJson(context, "http://server.example/home/carAweizhangApp.do?", paramsMap, new NetJson.SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				parseResponse(response);
			}

		}, new NetJson.FailCallback() {
			@Override
			public void onFail(String msg) {
				stopDialog();
				showToast(msg);
			}
		});
	}
	
	private void parseResponse(JSONObject response){
		try {
			// The key is read as "falg". Any nonzero value is treated as records returned and
			// takes the summary-and-list branch.
			int falg = response.getInt("falg");
			if (falg != 0){
				String count = response.getString("count");
				String money = response.getString("money");
				String score = response.getString("score");
				// For example, count "3", score "6" and money "200" render as 违章3次, 计6分, 罚款200元
				// with the three numbers in red.
				String htmlStr = "违章<font color='red'>"+count+"</font>次, 计<font color='red'>"+score+"</font>分, 罚款<font color='red'>"+money+"</font>元";
				result.setText(Html.fromHtml(htmlStr));
				
				List<JiaoGuan> groupList = new ArrayList<JiaoGuan>();
				List<List<JiaoGuan>> childList = new ArrayList<List<JiaoGuan>>();
				
				JSONArray ary = response.getJSONArray("historys");
				for (int i = 0; i < ary.length(); i++){
					JSONObject obj = ary.getJSONObject(i);
					// Each history entry becomes one group that holds a single child, and that
					// child is the same JiaoGuan object. The group shows date and status, and the
					// child shows area, info, points and fine. With two entries, groupList has
					// size 2 and childList is [[jg0], [jg1]], matched by index.
					JiaoGuan jg = new JiaoGuan();
					jg.setTime(obj.getString("date"));
					jg.setDispose(obj.getString("status"));
					groupList.add(jg);
					
					List<JiaoGuan> child = new ArrayList<JiaoGuan>();
					jg.setAddr(obj.getString("area"));
					jg.setDescription(obj.getString("info"));
					jg.setScore(obj.getString("fen"));
					jg.setFine(obj.getString("money"));
					child.add(jg);
					childList.add(child);
				}
				
				list_container.setVisibility(View.VISIBLE);
				// Both lists are set before notifyDataSetChanged so groups and children refresh
				// together.
				adapter.setGroupList(groupList);
				adapter.setChildList(childList);
				adapter.notifyDataSetChanged();
			} else {
				// When falg is 0, the list is hidden and the server's msg replaces the summary
				// text.
				list_container.setVisibility(View.GONE);
				String msg = response.getString("msg");
				result.setText(msg);
			}
		} catch (Exception e) {
			// A missing key or a wrong type stops parsing here. Whatever was set before that point
			// stays on screen, along with anything left from an earlier query.
			e.printStackTrace();
		}
		
	}
}
