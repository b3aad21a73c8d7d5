package com.alvonia.thomastoothbrush.superclass;

import android.os.Handler;
import android.os.Message;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;

import java.util.Map;

/**
 * 有网络请求的父类
 */
public abstract class BaseWorkActivity extends BaseActivity {
	
	/**
	 * 线程执行
	 * @param index
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public abstract Map<String,Object> threadRun(int index,Object[] params)throws Exception;
	
	/**
	 * 请求成功后的UI操作
	 */
	public void responseSuccessWork(Object result,int index,Object[] params){
		
	}
	
	/**
	 * 请求失败后的UI操作
	 */
	public void responseFailsWork(int index,int type){
		// Type 1 comes from a thread exception with a null or "0" checkNoNet. Type 0 comes from a
		// non-"0" status or a "2" checkNoNet and shows nothing here.
		if(type==1){
			PromptMessage.show(getString(R.string.unconnect_server));
		}
	}
	
	
	/**
	 * 发送请求(网未链接时进行提示)
	 * @param index  请求序号
	 * @param params 请求参数(0:方法名 1:参数键值对)
	 */
	public void sendRequest(int index,Object...params){
		// A getAPNType of 0 or below means no network. Only a prompt is shown: no thread starts
		// and responseFailsWork is not called.
		if(getAPNType(this)<=0){
			PromptMessage.show(getString(R.string.check_network));
		}else{
			showProgress();			
			new MyTread(index, params).start();
		}
	}
	
	/**
	 * 发送请求(checkNoNet为"0"时在网未链接时进行提示)
	 * @param index  请求序号
	 * @param params 请求参数(0:方法名 1:参数键值对)
	 */
	public void sendRequest(String checkNoNet,int index,Object...params){
		// With no network and any checkNoNet other than "0", the request is still sent, and a
		// failure is reported according to checkNoNet in handleMessage.
		if(getAPNType(this)<=0 && checkNoNet.equals("0")){
			PromptMessage.show(getString(R.string.check_network));
		}else{
			showProgress();			
			new MyTread(checkNoNet,index, params).start();
		}
	}
	
	/**
	 * 发送请求
	 * @param index  请求序号
	 * @param params 请求参数(0:方法名 1:参数键值对)
	 */
	protected void sendRequest(boolean isBackend,int index,Object...params){
		// Background requests skip the progress dialog, but handleMessage still calls
		// dismissProgress.
		if(!isBackend){
			showProgress();
		}
		new MyTread(index, params).start();
	}
	
	/**
	 *线程
	 */
	private class MyTread extends Thread{
		
		private int index;
		private Object[] params;
        private  String checkNoNet;
		public MyTread(int index,Object[] params) {
			this.index = index;
			this.params = params;
		}
		public MyTread(String checkNoNet,int index,Object[] params) {
			this.index = index;
			this.params = params;
			this.checkNoNet=checkNoNet;
		}
		@Override
		public void run() {
			super.run();
			try {
				Map<String,Object> resultObj = threadRun(index, params);
				// threadRun runs on this worker thread. The result goes through handler so the
				// response methods run on the main thread, and arg1 carries index back.
				Message msg = handler.obtainMessage(1, new Object[]{resultObj,params});
				msg.arg1 = index;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// The failure message carries checkNoNet, which is null when the two-argument
				// constructor built this thread.
				Message msg = handler.obtainMessage(0,checkNoNet);
				msg.arg1 = index;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 处理请求结果(0:失败 1:成功)
	 */
	private Handler handler =  new Handler(){
		public void handleMessage(Message msg) {
			dismissProgress();
			switch (msg.what) {
			case 0:
				// A null or "0" checkNoNet reports type 1 and "2" reports type 0. Any other value
				// calls nothing.
				String checkNoNet = (String) msg.obj;
				if (null == checkNoNet || checkNoNet.equals("0")) {
					responseFailsWork(msg.arg1, 1);
				} else {
					if (checkNoNet.equals("2")) {
						responseFailsWork(msg.arg1, 0);
					}
				}
				break;
			case 1:
				Object[] objects = (Object[])msg.obj;
				Map<String,Object> resultMap = (Map<String,Object>)objects[0];
				// status must equal the String "0". A null result map calls neither method.
				if(resultMap!=null){
					if("0".equals(resultMap.get("status"))){
						responseSuccessWork(resultMap.get("result"), msg.arg1,(Object[])objects[1]);
					}else{
						responseFailsWork(msg.arg1, 0);						
					}
				}
				break;
			}
		}
	};
    public static void sss(){

    }
}
