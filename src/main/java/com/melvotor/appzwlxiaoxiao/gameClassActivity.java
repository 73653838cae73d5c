/*
 * Shows a grid of level buttons whose look and clickability follow the value LookDBHelper.chaxun
 * returns for the name "bbbzwl1". It also carries a version check plus a download-and-install flow
 * for an update package. onCreate makes sure a row for that name exists, then builds 20 rows of
 * four inflated items; onResume repaints the buttons from the stored value. The update path runs
 * in order: getServerVer fills newVerCode and newVerName, doNewVersionUpdate asks the user,
 * downFile fetches the package on a worker thread, and down posts to handler so the main thread
 * closes the spinner and opens the installer.
 */
package com.melvotor.appzwlxiaoxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvotor.common.LookDBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class gameClassActivity extends Activity implements View.OnClickListener {
	/**
	 * Sets both the array size and the row count (80 / 4 = 20 rows), so it should stay a multiple
	 * of four; any remainder would get array slots but no items.
	 */
	private int mViewCount = 80; // 总共显示的关卡数量

	/**
	 * InitItem advances this once per item, so after CreateUI it equals the number of items built;
	 * CreateUI must run only once per instance or the index runs past mItemLayouts.
	 */
	private int mIndex = 0; // 记录当前处理的关卡数量

	private RelativeLayout[] mItemLayouts = new RelativeLayout[mViewCount];

	/**
	 * Static so playableLevel can reach it without an instance; onCreate and onClick both replace
	 * it with a fresh helper.
	 */
	static LookDBHelper myHelper;
	int pointtotal;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.look_class);
		myHelper = new LookDBHelper(this);

		insertAndUpdateData(myHelper);

		CreateUI();
	}

	/**
	 * Ignores its parameter and opens its own helper. The insert with level 0 runs only when
	 * queryData reports the name missing, so repeated launches do not add duplicate rows.
	 */
	public void insertAndUpdateData(LookDBHelper myHelper) {
		// 初始化Helper类
		LookDBHelper myHelper1 = new LookDBHelper(this);
		// 得到一个可写的SQLiteDatabase对象
		SQLiteDatabase db = myHelper1.getWritableDatabase();
		String name = "bbbzwl1";
		boolean findIt = myHelper1.queryData(name);
		if (findIt == false) {
			db.execSQL("insert into lookx_info(name,level) values('bbbzwl1',0)");
		}
		db.close();
	}

	/**
	 * Each button is a quarter of the screen width tall, e.g. 720 px wide gives 180 px buttons.
	 * Weight 1.0 splits each row's width equally among its four items.
	 */
	private void CreateUI() {
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		display.getHeight();
		int buttonHeight = screenWidth / 4; // 按钮高度为屏幕宽度的四分之一

		LinearLayout container = (LinearLayout) findViewById(R.id.layout1);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// 第二个参数是设置高度，第三个参数设置每个按键的比例。
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight, 1.0F);

		// 每一行放置4个按钮
		int rowCount = mViewCount / 4;
		// The only exit is the return once n reaches rowCount, so exactly rowCount rows of four
		// are added.
		for (int n = 0;; n++) {
			if (n >= rowCount) {
				return;
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 使用LinearLayout布局，每一个Linearlayout都是横向排列的一行。
			// 横向块，ViewGroup的每一个元素都是水平排列的。
			LinearLayout row = new LinearLayout(this);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);

			// 拿到当前行的第一个列表项对象
			RelativeLayout item1 = (RelativeLayout) inflater
					.inflate(R.layout.look_class_item, null);
			row.addView(item1, itemParams); // 本行第一个列表项作为子节点加入到本行中
			InitItem(item1);

			RelativeLayout item2 = (RelativeLayout) inflater
					.inflate(R.layout.look_class_item, null);
			row.addView(item2, itemParams); // 本行第二个列表项作为子节点加入到本行中
			InitItem(item2);

			RelativeLayout item3 = (RelativeLayout) inflater
					.inflate(R.layout.look_class_item, null);
			row.addView(item3, itemParams); // 本行第三个列表项作为子节点加入到本行中
			InitItem(item3);

			RelativeLayout item4 = (RelativeLayout) inflater
					.inflate(R.layout.look_class_item, null);
			row.addView(item4, itemParams); // 本行第四个列表项作为子节点加入到本行中
			InitItem(item4);

			// 将本行加入容器
			container.addView(row);
		}
	}

	/**
	 * The item is stored before mIndex is incremented, so tags are 1-based: the item in slot 0
	 * gets tag 1, the item in slot 79 gets tag 80.
	 */
	private void InitItem(RelativeLayout item) {
		// 记录列表项
		mItemLayouts[mIndex++] = item;
		Button button = (Button) item
				.findViewById(R.id.btnClass);
		// 将关卡号和列表项的Button相关联。
		button.setTag(Integer.valueOf(mIndex));
		// 给每个方块设置监听事件
		button.setOnClickListener(this);
	}

	/**
	 * Only the button whose tag is exactly one above the stored value opens weLooksActivity; e.g.
	 * with a stored 3 only tag 4 reacts, and every other tap does nothing.
	 */
	public void onClick(View view) {
		// 拿到TAG
		int level = ((Integer) view.getTag()).intValue();
		myHelper = new LookDBHelper(this);
		myHelper.chaxun("bbbzwl1");
		if (level == myHelper.chaxun("bbbzwl1") + 1) {
			// 通过Intent方式进行激活
			Intent intent = new Intent(this, weLooksActivity.class);
			// 激活Activity
			startActivity(intent);
		}
	}

	/**
	 * index is 0-based while the label shows index + 1. The button whose index equals the stored
	 * value (the next playable one) gets red text and keeps its layout background. Lower indices
	 * get the mzd1 background and blue text.
	 */
	private void UpdateClassButton(int index) {
		// 拿到方块
		Button button = (Button) mItemLayouts[index]
				.findViewById(R.id.btnClass);
		// 拿到文字
		TextView textView = (TextView) mItemLayouts[index]
				.findViewById(R.id.tvClass);

		if (index == myHelper.chaxun("bbbzwl1")) {
			button.setTextColor(Color.RED);
			button.setTextSize(30);
		
			button.setText(String.valueOf(index + 1));

		} else {
			button.setBackgroundResource(R.drawable.mzd1);
			button.setTextColor(Color.BLUE);
			button.setTextSize(30);
			button.setText(String.valueOf(index + 1));
		}

	}

	public void onPause() {
		super.onPause();
	}

	/* ON RESUME */
	@Override
	protected void onResume() {
		super.onResume();
		// 每当onResume时自动更新关数并更新方块显示
		int passed = myHelper.chaxun("bbbzwl1");
		// Bounded by both passed + 1 and mViewCount, so a stored value of 80 or more never indexes
		// past the array; e.g. passed 2 repaints indices 0 to 2.
		for (int i = 0; i < (passed + 1) && i < mViewCount; i++) {
			UpdateClassButton(i);
		}
	}

	/**
	 * Depends on onCreate having already set the static helper.
	 */
	public static int playableLevel() {
		// 返回当前可进入的关卡号
		return myHelper.chaxun("bbbzwl1") + 1;
	}

	// 获取版本号
	public int getVerCode(Context context) {
		// Stays -1 when the package lookup fails, so callers see -1 rather than an exception.
		int verCode = -1;
		try {
			// 从PackageManager中获取版本信息
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本号获取异常", e.getMessage());
		}

		return verCode;
	}

	// 获取版本名
	public String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本名称获取异常", e.getMessage());
		}

		return verName;
	}

	String newVerName = "";
	int newVerCode = -1;

	/**
	 * Reads only the first response line and expects a JSON array whose first object has verCode
	 * (a string parsed to int) and verName. Any network, JSON or number-format failure is caught
	 * and returns false. Fields assigned before the failure point keep their new values.
	 */
	public boolean getServerVer() {
		boolean bl = true;
		try {
			URL localURL = new URL(
					"http://static.youmi.net/files/app/80/app-49180.apk");

			HttpURLConnection connection = (HttpURLConnection) localURL
					.openConnection();
			// 允许输入输出
			connection.setDoInput(true);// 设置允许输入
			connection.setDoOutput(true);
			connection.setRequestMethod("GET");
			connection.connect();

			InputStreamReader isr = new InputStreamReader(connection
					.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			String reaLine = br.readLine();
			br.close();
			connection.disconnect();
			// 读取的第一行按Json数组解析，取第一个对象
			JSONArray jsonArr = new JSONArray(reaLine);
			JSONObject jsonObj = jsonArr.getJSONObject(0);
			newVerCode = Integer.parseInt(jsonObj.getString("verCode"));
			newVerName = jsonObj.getString("verName");
		} catch (Exception e) {
			e.printStackTrace();
			bl = false;
		}
		return bl;
	}

	/**
	 * Pressing the only button finishes the activity instead of just closing the dialog.
	 */
	public void notNewVersionUpdate() {
		int verCode = this.getVerCode(this);
		String verName = this.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append("\n已是最新版本，无需更新");
		// 打开对话框，显示sb中的内容。
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(sb.toString())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 点击“确定”后的操作
						gameClassActivity.this.finish();
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	String UPDATE_SERVERAPK = "app-49180.apk";
	ProgressDialog pd; // 进度条

	/**
	 * pd is created inside the button handler just before downFile, which calls pd.show and
	 * therefore needs pd already set.
	 */
	public void doNewVersionUpdate() {
		int verCode = this.getVerCode(this);
		String verName = this.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append(",发现版本：");
		sb.append(newVerName);
		sb.append(" Code:");
		sb.append(newVerCode);
		sb.append(",是否更新");
		// 打开对话框，显示sb中的内容。
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(sb.toString())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 点击“更新”后的操作
						pd = new ProgressDialog(gameClassActivity.this);
						pd.setTitle("正在下载");
						pd.setMessage("请稍后。。。");
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile("http://static.youmi.net/files/app/80/app-49180.apk");
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * The file goes to the root of external storage under UPDATE_SERVERAPK, so each download
	 * replaces the previous one.
	 */
	public void downFile(final String url) {
		pd.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								UPDATE_SERVERAPK);
						fileOutputStream = new FileOutputStream(file);

						byte[] b = new byte[1024];
						int charb = -1;
						int count = 0;
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;

						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					// Runs only after the stream is flushed and closed, so the installer sees a
					// complete file.
					down();
				} catch (Exception e) {
					e.printStackTrace();
					// 下载失败时关闭进度条
					pd.dismiss();
				} finally {
					try {
						if (is != null)
							is.close();
						if (fileOutputStream != null)
							fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.start();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there. Any
	 * message, whatever its content, cancels pd and opens the installer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			update();
		}

	};

	/**
	 * Starts a thread whose only job is to send an empty message to handler.
	 */
	public void down() {
		new Thread() {
			public void run() {
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}

		}.start();
	}

	/**
	 * Points at the same path downFile wrote to, so it must run after the download has finished.
	 */
	public void update() {
		// Intent设置Action、Data和type后，交给系统安装程序打开下载的安装包。
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent
				.setDataAndType(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), UPDATE_SERVERAPK)),
						"application/vnd.android.package-archive");
		startActivity(intent);
	}

}
