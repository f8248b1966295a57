/*
 * Shows an information screen as a list of five titled text entries and sends a user suggestion to
 * a remote web service. initView fills aboutUsItems, hands it to the adapter, and registers a
 * receiver for the "submit" action. That receiver reads the adapter's text field and calls submit.
 * submit checks the saved login flag and the text, then runs the request on a worker thread, which
 * reports back only through mHandler with code 200 or 500. The receiver stays registered until
 * onDestroy.
 */
package com.britelin.hscard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.adapters.AboutUsItemAdapter;
import com.britelin.hscard.entity.Suggest;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BasicTitleBarActivity {

	private ListView aboutUsItemListView;
	/**
	 * Each entry holds two keys: "itemLable" for the heading and "itemContent" for the body. The
	 * adapter is given this same list, so it must be filled before the adapter is built in
	 * initView.
	 */
	List<Map<String,String>> aboutUsItems=new ArrayList<Map<String,String>>();
	AboutUsItemAdapter aboutUsItemAdapter;
	
	private static final String TAG = AboutUsActivity.class.getName();
	
	@Override
	protected int getContentViewId() {
		return R.layout.aboutus_layout;
	}
	
	@Override
	protected void onBackClick() {
		// Ends this activity first, then lets the base class run its own back handling.
		finish();
		super.onBackClick();
	}
	
	MyBroadCast broadCast ;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle("关于我们");
		setBackVisible(true);
		setMoreButtonVisible(false);
		setBackBtnBackground(R.drawable.homebtn);
		// The receiver fires for any broadcast whose action is the plain string "submit", and it
		// is released in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("submit");
		broadCast = new MyBroadCast();
		registerReceiver(broadCast, filter);
		
		aboutUsItemListView=(ListView)findViewById(R.id.aboutUsItemListView);
		
		// Fill the list first so the adapter starts with all five entries.
		initAboutUsItem();
		aboutUsItemAdapter=new AboutUsItemAdapter(this,aboutUsItems);

		aboutUsItemListView.setAdapter(aboutUsItemAdapter);
		
		Log.e(TAG, "initView");
	}
	
	// Handles the "submit" broadcast by sending the text entered in the suggestion field
	class MyBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Runs on the main thread, so reading the field directly is allowed; empty text is
			// rejected later by submit, not here.
			String content = aboutUsItemAdapter.getEt().getText().toString();
			submit(content);
		}
		
	}
	
	
	/**
	 * Appends five fixed entries in display order; the list is never cleared, so a second call
	 * would append duplicates.
	 */
	void initAboutUsItem(){
		Map<String,String> item=new HashMap<String,String>();
		item.put("itemLable", "公司简介");		
		item.put("itemContent", "        舟山市华信科技服务有限公司是一家致力于非金融支付服务的专业机构。公司由浙江恒远商贸连锁有限公司投资成立于2008年4月3日，注册资本3000万元。公司总部位于浙江省舟山市示例路1号示例大厦三楼。\n"
				+ "        公司于2012年6月26日顺利获得央行发放的《支付业务许可证》(许可证编号:Z2017833000016)，牌照范围涵盖预付卡发行与受理(浙江省)。华信科技凭借多年在行业内创新的支付业务，成功获得从事预付卡发行与受理业务许可，成为了舟山群岛新区首家，也是全省第三家获得预付卡发行与受理牌照的第三方支付机构。\n"
				+ "        公司采用符合金融标准的电子支付系统（支持预付费卡发行和受理业务），应用先进的电子支付技术和安全可靠的金融POS网络。通过严格的资金监管制度，提供基于预付卡、福利管理等个性化解决方案，为金融机构、电信运营商、公共事业单位、大中型优质商家提供全方位的增值服务。\n"
				+ "        公司拥有一支专业的经营、管理团队；以专业化运营模式，在诸多业务模式上进行了创新，坚持稳健经营原则，实行预付费卡业务银行监管模式，建立了规范的资金结算体系。\n"
				+ "        公司从2010年5月开始正式发行“恒远卡”，目前已是舟山市最大的第三方预付费卡支付企业之一，公司得到中国人民银行杭州中心支行、中国人民银行舟山市中心支行等监管部门的大力支持。");
		aboutUsItems.add(item);
		item=new HashMap<String,String>();
		item.put("itemLable", "恒远卡学院");
		item.put("itemContent", "      公司自2008年开始发行“华信通卡”，后更名为“恒远卡”，为企事业单位提供最优秀的员工福利和客户关系管理服务，满足差异化的消费需求。发卡至今已累计发行近50万张卡，发卡金额1.5亿。\n"
			      +"      “恒远卡”依托百余家覆盖全舟山的恒远便利店，已经成为舟山地区最大的水电煤气费等公共事业缴费卡和最大的涵盖移动公司、电信公司、联通公司等通讯缴费业务的充值卡，除了能在恒远便利店使用外，还可应用于加油、洗衣、汽车飞机票代理、淘宝代购等20余项便民领域，拥有外联商户200家左右，刷卡网点500余个，汇集零售百货、服饰、床上用品、钟表眼镜、药店、食品餐饮、景点、演出、汽修、美容美发、娱乐保健、酒店宾馆、手机通信、生活休闲等十多个行业，基本满足岛城生活消费的方方面面；同时在支持“刺激消费、扩大内需”等宏观经济政策方面发挥了积极作用，已经成为舟山地区影响最大、覆盖面最广、口碑最好的消费卡。"
			      +"另外我公司还与普陀区民政局合作发行了“慈善卡”，为低保户、低收入家庭获取最基本的生活保障提供了便利，深得政府和舟山市民的支持和认同。公司设立对外统一服务热线：900000，受理客户的咨询及投诉。");
		aboutUsItems.add(item);
		item=new HashMap<String,String>();
		item.put("itemLable", "商户加盟");
		item.put("itemContent", ""
				+ "合作优势\n"
				+ "◆ 消费潜力巨大\n"
				+ "1、恒远卡庞大的小腹群体，可以给商户带来强大的消费力。\n"
				+ "2、一卡通多用，方便快捷，反复充值，不能提现，积聚消费能量。\n"
				+ "3、企事业单位福利发放，亲友馈赠的首选，可以带来稳定的客源。\n"
				+ "4、全国互通试点，全省互联通用，带来远方的客人。\n"
				+ "◆ 引领高端消费\n"
				+ "特约商户多为业界精英，高端的消费圈带领高端的消费，加盟之后，自然身价倍增。\n"
				+ "◆ 全方位，立体化的宣传推广\n"
				+ "1、媒体宣传：丰富强大的媒体资源，大量的广告投放。专业的宣传团队。\n"
				+ "2、用户手册：将特约商户的信息整理成册，随卡赠送。\n"
				+ "3、期刊杂志：庞大的发行渠道及稳定递增的发行量可以提供图文并茂的宣传。\n"
				+ "4、网络宣传：消费者和商户互通信息的平台。\n"
				+ "\n"
				+ "加盟条件 \n"
				+ "1、提供营业执照副本原件及复印件，有实际经营店面，店内经营项目与营业执照许可范围相符。\n"
				+ "2、合法经营，并具有一定的经营规模和持续经营能力。\n"
				+ "4、店面形象良好，营业规范，资信优良。\n"
				+ "5、对使用一卡通的消费者给予优惠。\n"
				+ "6、未被银联或其他卡组织列为高风险商户。\n"
				+ "\n"
				+ " 加盟流程\n"
				+ "1、提供营业执照副本原件及复印件，有实际经营店面，店内经营项目与营业执照许可范围相符。\n"
				+ "2、达成意向并签署《舟山一卡通特约商户入网协议》。\n"
				+ "3、刷卡设备安装调试。\n"
				+ "4、收银员培训。\n"
				+ "5、张贴舟山一卡通标识。");
		aboutUsItems.add(item);
		item=new HashMap<String,String>();
		item.put("itemLable", "联系我们");
		item.put("itemContent", "地 址：定海示例路1号示例大厦2-3楼\n"
				+ "电 话：0580-0000000");
		aboutUsItems.add(item);
		item=new HashMap<String,String>();
		item.put("itemLable", "用户建议");
		item.put("itemContent", "在沈家门所有的晚饭都是在这家解决的");
		aboutUsItems.add(item);
	}
	
	void submit(final String text){
		// A missing preference file or key reads as false, so a user with no saved login is sent
		// to LoginActivity and the typed text is dropped, not queued.
		SharedPreferences loginPref = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		boolean isLogin = loginPref.getBoolean("isLogin", false);
		if(!isLogin){
			startActivity(new Intent(AboutUsActivity.this, LoginActivity.class));
			return;
		}
		if(StringUtil.isNullOrEmpty(text)){
			Toast.makeText(AboutUsActivity.this, "请输入您的建议！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog stays up until mHandler receives a result message, and both of its branches
		// close it.
		showProgressDialog("");
		// The request runs off the main thread because Android forbids network I/O there; the
		// worker never touches views and only posts codes to mHandler.
		new Thread(new Runnable(){

			@Override
			public void run() {
				Suggest sug = new Suggest();
				SharedPreferences loginPref = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
				// Falls back to an empty user id if the key is absent.
				sug.setUserid(loginPref.getString("userID", ""));
				sug.setDescript(text);
				String ret = WSRequest.buildRequest("suggest", 
						MJsonUtil.ObjectToJsonString(sug), 
						"http://interfaces.user.service.ms.example", 
						"http://203.0.113.10:8689/msinterfaces/service/UserInterface", 
						new IHttpListener(){

							@Override
							public void onTimeout() {
								mHandler.sendEmptyMessage(500);
							}			
				});	
				Log.e(TAG, "suggest return :"+ret);
				// The literal text "null" is treated like no reply, so null, "" and "null" all
				// become failure code 500.
				if(ret == null || "".equals(ret) || "null".equals(ret)){
					mHandler.sendEmptyMessage(500);
				}else{
					try {
						JSONObject obj = new JSONObject(ret);
						// Only a "result" value of "200" counts as success; for example
						// {"result":"500"} posts 500, and a reply with no "result" key throws
						// JSONException, which also posts 500.
						if("200".equals(obj.getString("result"))){
							mHandler.sendEmptyMessage(200);
						}else{
							mHandler.sendEmptyMessage(500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(500);
					}
					
				}
				
			}

		}).start();
		
	}
	
	/**
	 * Built during field initialisation on the main thread, so it delivers messages there and may
	 * safely update views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 200:
				closeProgressDialog();
				aboutUsItemAdapter.getEt().setText("");
				Toast.makeText(AboutUsActivity.this, "意见反馈成功！", Toast.LENGTH_LONG).show();
				break;
			default:
				closeProgressDialog();
				Toast.makeText(AboutUsActivity.this, "提交建议失败,请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Returning false lets the Handler also call its own handleMessage after this
			// callback.
			return false;
		}
		
	});
	

	@Override
	protected void onDestroy() {
		// broadCast is null if initView never ran, and unregistering a receiver that was never
		// registered would throw IllegalArgumentException.
		if(broadCast != null){
			unregisterReceiver(broadCast);
		}
		super.onDestroy();
	}
}
