/*
 * Runs a subclass's threadRun on a new thread for each request and hands the outcome to the main
 * thread through a Handler. The worker posts what=1 with the result map and the original params,
 * or what=0 if threadRun throws. Either way, the request index goes in arg1. The handler dismisses
 * the progress dialog, then calls responseSuccessWork or responseFailsWork. A null result map
 * calls neither.
 */
package com.alvonia.thomastoothbrush.superclass;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 有网络请求的父类
 */
public abstract class WorkFragmentActivity extends BaseFragmentActivity {
	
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
	public void responseFailsWork(int index){
		
	}
	
	
	/**
	 * 发送请求
	 * @param index  请求序号
	 * @param params 请求参数(0:方法名 1:参数键值对)
	 */
	public void sendRequest(int index,Object...params){
		// No network check is made here. The progress dialog shows before the thread starts, and
		// the handler dismisses it on either outcome.
		showProgress();			
		new MyTread(index, params).start();
	}
	
	/**
	 * 发送请求
	 * @param index  请求序号
	 * @param params 请求参数(0:方法名 1:参数键值对)
	 */
	protected void sendRequest(boolean isBackend,int index,Object...params){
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
		
		public MyTread(int index,Object[] params) {
			this.index = index;
			this.params = params;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				// Runs off the main thread. Any exception here becomes a what=0 message instead of
				// reaching the caller.
				Map<String,Object> resultObj = threadRun(index, params);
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
	@SuppressLint("HandlerLeak")
	public Handler handler =  new Handler(){
		public void handleMessage(Message msg) {
			dismissProgress();
			switch (msg.what) {
			case 0:
				responseFailsWork(msg.arg1);
				break;
			case 1:
				Object[] objects = (Object[])msg.obj;
				Map<String,Object> resultMap = (Map<String,Object>)objects[0];
				if(resultMap!=null){
					// The status must equal the string "0". A numeric 0 or a missing status goes
					// to responseFailsWork.
					if("0".equals(resultMap.get("status"))){
						responseSuccessWork(resultMap.get("result"), msg.arg1,(Object[])objects[1]);
					}else{
						responseFailsWork(msg.arg1);						
					}
				}
				break;
			}
		};
	};
}
