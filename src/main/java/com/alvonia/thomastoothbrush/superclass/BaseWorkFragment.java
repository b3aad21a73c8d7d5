package com.alvonia.thomastoothbrush.superclass;

import android.os.Handler;
import android.os.Message;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;

import java.util.Map;

/**
 * 有网络请求的碎片父类
 */
public abstract class BaseWorkFragment extends BaseFragment {
	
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
	public void responseSuccessWork(Object result,int index, Object[] params){
		
	}
	
	/**
	 * 请求失败后的UI操作
	 */
	public void responseFailsWork(int index,int type){
		// Only type 1, sent on a thread exception, shows the server prompt. Its text comes from the
		// application, since the fragment may have left its activity by then.
		if(type==1){
			PromptMessage.show(Thomaslication.lication().getString(R.string.unconnect_server));
		}
	}
	
	
	/**
	 * 发送请求
	 * @param index  请求序号
	 * @param params 请求参数(0:方法名 1:参数键值对)
	 */
	public void sendRequest(int index,Object...params){
		// No network: a prompt only, with no thread and no callback.
		if(getAPNType(getActivity())<=0){
			PromptMessage.show(getString(R.string.check_network));
		}else{
			showProgress();			
			new MyTread(index, params).start();
		}
	}
	
	/**
	 * 发送请求
	 * @param index  请求序号
	 * @param params 请求参数(0:方法名 1:参数键值对)
	 */
	protected void sendRequest(boolean isBackend,int index,Object...params){
		// Background requests skip showProgress, yet handleMessage still calls dismissProgress.
		if(!isBackend){
			showProgress();
		}
		new MyTread(index, params).start();
	}
	
	/**
	 * 线程
	 */
	private class MyTread extends Thread{
		
		private int index;
		private Object[] params;
		
		public MyTread(int index,Object[] params) {
			this.index = index;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();
			try {
				Map<String,Object> resultObj = threadRun(index, params);
				// The result goes through handler so the response methods run on the main thread.
				// arg1 carries index.
				Message msg = handler.obtainMessage(1, new Object[]{resultObj,params});
				msg.arg1 = index;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = handler.obtainMessage(0);
				msg.arg1 = index;
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * 处理请求结果(0:失败 1:成功)
	 */
	private Handler handler =  new Handler(){
		public void handleMessage(android.os.Message msg) {
			dismissProgress();
			switch (msg.what) {
			case 0:
				// Every thread exception reports type 1.
				responseFailsWork(msg.arg1, 1);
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
		};
	};
}
