/*
 * Builds a work tab with a banner, a chart of per-date amounts drawn by a local HTML page in a
 * WebView, week/month checkboxes, a transport-mode spinner and a menu section built from embedded
 * JSON. onCreateView wires the views, then builds the menu. When Config.user is set, the chosen
 * period and spinner label become request parameters for GetDataTask. Its result is joined into
 * comma-separated strings in statisticsBean, which loadBar exposes to the page's script. An empty
 * or failed result takes the loadKongBar path, which draws a zero-count placeholder instead.
 */
package com.synotor.app.singlewindowcq.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.CategoryBean;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.domain.StatisticsBean;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.synotor.app.singlewindowcq.permission.FloatWindowManager;
import com.synotor.app.singlewindowcq.utils.MenuUtils;
import com.synotor.app.singlewindowcq.utils.NetworkUtils;
import com.synotor.app.singlewindowcq.utils.ScreenUtils;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.synotor.app.singlewindowcq.view.banner.SlideShowView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both period checkboxes, so onCheckedChanged dispatches on the view id.
 */
public class WorkFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

	private View rootView;
	private SlideShowView mySlideShowView;
	private List<Integer> picList = new ArrayList<Integer>();
	private Spinner spDown;
	private CheckBox cb_week, cb_month;
	private WebView line_bar;
	/**
	 * Replaced before each loadBar call, which binds whichever object is current at that moment to
	 * the page.
	 */
	private StatisticsBean statisticsBean;
	private LinearLayout ll_check;
	private TextView textView;
	private TableLayout table;
	private ArrayList<CategoryBean> listmenu;
	/**
	 * Written by GetDataTask.doInBackground on every path, including the catch, and read
	 * afterwards in onPostExecute.
	 */
	private Boolean isSuccess;
	/**
	 * Shown when no user is logged in; a failed request overwrites it with the server's message,
	 * so later no-user screens show that text instead.
	 */
	private String msg = "暂无业务数据";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_work, container, false);
		// Must run before initTable, which appends menu views to ll_check found here.
		findViewById();
		initTable();
		return rootView;
	}


	public void findViewById() {
		mySlideShowView = (SlideShowView) rootView.findViewById(R.id.mySlideShowView);
		table = (TableLayout) rootView.findViewById(R.id.checkTable);
		table.removeAllViews();
		ll_check = (LinearLayout) rootView.findViewById(R.id.ll_check);
		// Cleared first so creating the view again does not add the banner image twice.
		picList.clear();
		picList.add(R.mipmap.welcome);
		mySlideShowView.setLocalImgPath(picList);
		cb_week = (CheckBox) rootView.findViewById(R.id.cb_week);
		cb_month = (CheckBox) rootView.findViewById(R.id.cb_month);
		cb_week.setOnCheckedChangeListener(this);
		cb_month.setOnCheckedChangeListener(this);
		textView = (TextView) rootView.findViewById(R.id.textView);
		line_bar = (WebView) rootView.findViewById(R.id.line_bar);
		setWebSettings(line_bar);
		WindowManager wm =  (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		// The raw width picks the chart zoom: e.g. 600 fails the 650 test and passes the 520 test,
		// giving 160.
		int width = wm.getDefaultDisplay().getWidth();
		if (width > 650) {
			line_bar.setInitialScale(190);
		} else if (width > 520) {
			line_bar.setInitialScale(160);
		} else if (width > 450) {
			line_bar.setInitialScale(140);
		} else if (width > 300) {
			line_bar.setInitialScale(120);
		} else {
			line_bar.setInitialScale(100);
		}

		spDown = (Spinner) rootView.findViewById(R.id.spDown);
		// The first entry is selected before the listener below is registered.
		spDown.setSelection(0, true);
		// The first load always uses the week range, matching the default checkbox state.
		if (!ToolUtils.isNull(Config.user)) {
			loadData("week");
		}else{
			line_bar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(msg);
		}

		spDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Reloads for whichever period is checked; if neither is checked, the selection
				// change loads nothing.
				if (cb_week.isChecked()) {
					if (!ToolUtils.isNull(Config.user)) {
						loadData("week");
					}else{
						line_bar.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
						textView.setText(msg);
					}
				} else if(cb_month.isChecked()) {
					if (!ToolUtils.isNull(Config.user)) {
						loadData("month");
					}else{
						line_bar.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
						textView.setText(msg);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Requires Config.user to be non-null because the token is read first. A ParseException from
	 * the week-range helpers is printed, and no task starts.
	 */
	public void loadData(String flag){
		try{
		    Map<String, String> params = new HashMap<String, String>();
		    params.put("token", Config.user.getToken());
			if(flag.equals("week")) {
				// The current time is formatted and handed to ToolUtils, which derives the week's
				// first and last dates from it.
				params.put("startdate", ToolUtils.getFirstOfWeek(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())));
				params.put("enddate", ToolUtils.getLastOfWeek(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())));
				// Maps the spinner's label text to a trafmode code; any other label leaves
				// trafmode out of the request.
				switch (spDown.getSelectedItem().toString()) {
					case "水运":
						params.put("trafmode", "2");
						break;
					case "空运":
						params.put("trafmode", "5");
						break;
					case "铁路":
						params.put("trafmode", "3");
						break;
					default:
						break;
				}
			}else{
				params.put("startdate", ToolUtils.getFirstOfMonth());
				params.put("enddate", ToolUtils.getLastOfMonth());
				switch (spDown.getSelectedItem().toString()) {
					case "水运":
						params.put("trafmode", "2");
						break;
					case "空运":
						params.put("trafmode", "5");
						break;
					case "铁路":
						params.put("trafmode", "3");
						break;
					default:
						break;
				}
			}
        	new GetDataTask(params).execute();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws a placeholder chart over the current period with zero counts. If neither checkbox is
	 * checked, both dates stay empty strings. Any exception is printed, and the views stay as they
	 * were.
	 */
	public void loadKongBar(){
		try{
			String startDate = "";
			String endDate = "";
        	if(cb_week.isChecked()){
        		startDate = ToolUtils.getFirstOfWeek(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
				endDate = ToolUtils.getLastOfWeek(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        	}else if(cb_month.isChecked()){
        		startDate = ToolUtils.getFirstOfMonth();
				endDate = ToolUtils.getLastOfMonth();
        	}
        	statisticsBean = new StatisticsBean();
        	statisticsBean.setDateArr(ToolUtils.randomDate(startDate, endDate));
        	statisticsBean.setCountArr("0,0,0,0");
        	statisticsBean.setTradeName(Config.user.getCompany_name());
			line_bar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
        	loadBar(line_bar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadBar(final WebView line_bar){
		// The interface must be registered before the page loads so its script can reach the
		// "data" object.
		line_bar.addJavascriptInterface(statisticsBean, "data");//给js对象取名，js通过data来调用此对象
		line_bar.loadUrl("file:///android_asset/zhexian_bar.html");//加载网址
		line_bar.setWebViewClient(new WebViewClient(){
		 	   @Override
		 	   public void onPageFinished(WebView view, String url)
		 	   {
		 	    super.onPageFinished(view, url);
		 	    // Runs after every finished page load, so init() reads the bean bound just before
		 	    // loadUrl.
		 	    line_bar.loadUrl("javascript:init()");//加载完后调用js原生中的init方法
		 	   }
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()){
			case R.id.cb_week:
				if (isChecked) {
					// Also sets the selected state, besides the checked state, on the box just
					// checked.
					buttonView.setSelected(true);
					buttonView.setChecked(true);
					cb_month.setChecked(false);
					if (!ToolUtils.isNull(Config.user)) {
						loadData("week");
					}else{
						line_bar.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
						textView.setText(msg);
					}
				}else {
					cb_month.setChecked(true);
					if (!ToolUtils.isNull(Config.user)) {
						loadData("month");
					}else {
						line_bar.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
						textView.setText(msg);
					}
				}
				break;
			case R.id.cb_month:
				if (isChecked) {
					buttonView.setSelected(true);
					buttonView.setChecked(true);
					cb_week.setChecked(false);
					if (!ToolUtils.isNull(Config.user)) {
						loadData("month");
					}else{
						loadKongBar();
					}
				}else{
					cb_week.setChecked(true);
					if (!ToolUtils.isNull(Config.user)) {
						loadData("week");
					}else {
						loadKongBar();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 异步获取首页数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<StatisticsBean>> {
		private Map<String, String> param;

		GetDataTask(Map<String, String> pa) {
			param = pa;
		}

		@Override
		protected List<StatisticsBean> doInBackground(Void... params) {
			List<StatisticsBean> mData = new ArrayList<>();
			try {
				JSONObject jsonObject = new JSONObject(param);
				// Success requires code 0 and non-empty data; anything else records the server
				// message for display.
				Result result = new DataWare().GetSaveDataByJson(getContext(), jsonObject, "CustomDeclAnalysis");
				if(result.getCode() == 0 && !ToolUtils.isNullOrEmpty(result.getData())){
					isSuccess = true;
					JSONArray data = new JSONArray(result.getData());
					// Gson turns the JSON array into StatisticsBean objects carrying ddate and
					// amount.
					mData = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<StatisticsBean>>() {}.getType());
				} else {
					isSuccess = false;
					msg = result.getMessage();
				}
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
			// On failure this is the empty list, and onPostExecute relies on isSuccess rather than
			// on the list alone.
			return mData;
		}

		@Override
		protected void onPostExecute(List<StatisticsBean> mData) {
			// Joins the fields with commas and trims the trailing comma: beans (d1, 3) and (d2, 5)
			// give "d1,d2" and "3,5". The trim relies on the size check above.
			String DateArr = "";
			String CountArr = "";
			if(isSuccess){
				if(mData.size() > 0){
					for(StatisticsBean bean : mData){
						DateArr += bean.getDdate() + ",";
						CountArr += bean.getAmount() + ",";
					}
					DateArr = DateArr.substring(0, DateArr.length() - 1);
					CountArr = CountArr.substring(0, CountArr.length() - 1);

					statisticsBean = new StatisticsBean();
					statisticsBean.setDateArr(DateArr);
					statisticsBean.setCountArr(CountArr);
					statisticsBean.setTradeName(Config.user.getCompany_name());
					line_bar.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
					loadBar(line_bar);
				}else{
					// A successful but empty result is drawn as the zero-count placeholder.
					loadKongBar();
				}
			}else{
				loadKongBar();
			}
		}
	}

	/**
	 * The cache mode is fixed when this runs: the default mode when a network is available,
	 * cache-only otherwise.
	 */
	private void setWebSettings(WebView mWebView) {

		WebSettings webSettings = mWebView.getSettings();

		if (NetworkUtils.isNetworkAvailable(this.getContext())) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
		// 开启javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 图片不加载
		webSettings.setBlockNetworkImage(true);
		// 自适应手机尺寸
		webSettings.setUseWideViewPort(true);
		// 开启DOM storage API 功能
		webSettings.setDomStorageEnabled(true);

		webSettings.setAppCacheEnabled(true);
	}


/**
 * Parses the embedded menu into CategoryBean objects. It then rebuilds each item's parent code
 * from the length of its FUN_CODE and builds a tree rooted at "0". Each top-level item gets a
 * header with an icon, a thin divider line, and a TableLayout filled by MenuUtils.
 */
public void initTable() {
	try {
		Gson gson = new Gson();
		String menu = "{ \"children\" : [{ \"ROLE_TYPE\" : \"1\", \"ROLE_CODE\" : \"1\", \"FUN_CODE\" : \"100\", \"FUN_NAME\" : \"联合查验\", \"FUN_URL\" : null, \"FUN_IMG\" : \"sy_lhcy\", \"PARENT_FUN_CODE\" : null }, { \"ROLE_TYPE\" : \"1\", \"ROLE_CODE\" : \"1\", \"FUN_CODE\" : \"1001001\", \"FUN_NAME\" : \"结费申请管理\", \"FUN_URL\" : null, \"FUN_IMG\" : \"yewu_yuyue\", \"PARENT_FUN_CODE\" : \"100\" }, { \"ROLE_TYPE\" : \"1\", \"ROLE_CODE\" : \"1\", \"FUN_CODE\" : \"1001003\", \"FUN_NAME\" : \"结费确认管理\", \"FUN_URL\" : null, \"FUN_IMG\" : \"yewu_tihuo\", \"PARENT_FUN_CODE\" : \"100\" }, { \"ROLE_TYPE\" : \"1\", \"ROLE_CODE\" : \"1\", \"FUN_CODE\" : \"1001004\", \"FUN_NAME\" : \"银行对账信息\", \"FUN_URL\" : null, \"FUN_IMG\" : \"yewu_jiaofei\", \"PARENT_FUN_CODE\" : \"100\" } ] } ";
		JSONObject object = new JSONObject(menu);
		JSONArray jsons = object.getJSONArray("children");
		listmenu = new ArrayList<>();
		// Items that Gson returns as null are skipped.
		if (jsons.length() > 0) {
			for (int i = 0; i < jsons.length(); i++) {
				CategoryBean temp = gson.fromJson(jsons.get(i).toString(), CategoryBean.class);
				if (temp != null) {
					listmenu.add(temp);
				}
			}
		}

	} catch (JSONException e) {
		e.printStackTrace();
	}

	List<CategoryBean> pMenuList = new ArrayList<>();
	for (CategoryBean menuBean : listmenu) {
		String funCode = menuBean.getFUN_CODE();
		// A 3-character code becomes a root; a 7-character code gets its first three characters as
		// parent, e.g. "1001001" gets "100". Codes of other lengths keep the parent code parsed
		// from the JSON.
		if (funCode.length() == 3) {
			menuBean.setPARENT_FUN_CODE("0");
		}
		if (funCode.length() == 7) {
			menuBean.setPARENT_FUN_CODE(funCode.substring(0, 3));
		}
		pMenuList.add(menuBean);
	}

	List<CategoryBean> list = MenuUtils.treeMenuList(pMenuList, "0");
	for (CategoryBean menus : list) {
		TableLayout tableLayout = new TableLayout(this.getContext());

		TextView textView = new TextView(this.getContext());
		textView.setPadding(34, 34, 0, 0);
		textView.setText(menus.getFUN_NAME());
		textView.setTextColor(getResources().getColor(R.color.colormyText));
		if (!ToolUtils.isNullOrEmpty(menus.getFUN_IMG())) {
			// FUN_IMG is looked up by name among the mipmap resources; an unmatched name yields id
			// 0, so no icon is drawn.
			textView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getIdentifier(menus.getFUN_IMG(), "mipmap", "com.synotor.app.singlewindowcq"), 0, 0, 0);
		}
		// Wide screens over 1200 pixels get larger header text.
		if (ScreenUtils.getScreenWidth(this.getContext()) > 1200) {
			textView.setTextSize(20);
		} else {
			textView.setTextSize(14);
		}
		// A 2-pixel divider line under the header, inset 40 pixels on the left.
		LinearLayout.LayoutParams titlelinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
		titlelinearLayout.setMargins(40, 16, 0, 0);
		View titleline = new View(this.getContext());
		titleline.setLayoutParams(titlelinearLayout);
		titleline.setBackgroundColor(getResources().getColor(R.color.colorLightHint));
		ll_check.addView(textView);
		ll_check.addView(titleline);

		// A 20-pixel separator band, added only between groups.
		LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 20);
		linearLayout.setMargins(0, 16, 0, 0);
		View line = new View(this.getContext());
		line.setLayoutParams(linearLayout);
		line.setBackgroundColor(getResources().getColor(R.color.colorTab));

		ll_check.addView(tableLayout);
		// The separator is skipped after the last group.
		if (list.indexOf(menus) < list.size() - 1) {
			ll_check.addView(line);
		}
		// The menu table is filled after it has been added to ll_check, passing the item and the
		// literal "3".
		MenuUtils.setMenu(this.getActivity(), menus, tableLayout, "3");

	}
}
	@Override
	public void onResume() {
		super.onResume();
		// When Config.startJQR is set, the floating window is dismissed each time this tab
		// resumes.
		if (Config.startJQR){
			FloatWindowManager.getInstance().dismissWindow();
		}

	}
}
