/*
 * Wraps the UI service that handles a custom package list, a stored preference list, and APN
 * status. The constructor binds the proxy by SERVICE_NAME through the parent service. Each method
 * runs only when checkWeiposService succeeds and a proxy already exists, calls checkSelf to
 * rebuild a dead binder, and then makes the remote call. Failures are printed and come back as
 * false or null.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.UIManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.ui.IUIService;

import java.util.List;

/**
 * 
 * @ClassName: UIManagerImp
 * @Description: UI管理器，主要负责中控端UI的管理，包含：系统导航栏、系统状态栏、手机端管理APP列表等
 * 
 */
public class UIManagerImp implements UIManager {
    /**
     * The key under which the parent service returns this binder.
     */
    public static String SERVICE_NAME = "service_ui";
    private IUIService mIUIService;
    private WeiposImpl parent;
    private String TAG ="UIManagerImp";
    /**
     * Binds only when checkWeiposService succeeds; otherwise every method returns its default
     * value until a new instance is built.
     */
    protected UIManagerImp() throws DeviceStatusException {
    	Log.i(TAG,"create UIManagerImp");
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			init();
		}
	}
	    
    private void init()  {
    	Log.i(TAG,"init UIManagerImp");
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder service = weiposService.getService(SERVICE_NAME);
			if(service!=null){
				mIUIService = IUIService.Stub.asInterface(service);
			}else{
				// The error is reported to the parent and the proxy is left as it was.
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
		
    }
    
    /**
     * Rebinds when the proxy's process has died. If init fails, mIUIService stays null, so callers
     * check it again before the remote call.
     */
    private void checkSelf(){
            boolean isOK = true;
            if(mIUIService!=null){
                IBinder asBinder = mIUIService.asBinder();
                if(!(asBinder.isBinderAlive() && asBinder.pingBinder())){
                    isOK = false;
                }
            }else{
                isOK = false;
            }
            if(!isOK){
                mIUIService = null;
                init();
            }
    }

	@Override
	public void destory() {
		
	}

	@Override
	public boolean removeFromCustomPkgList(String pack) {
	    boolean isOK =false;
		// A proxy that was never bound fails this check and is not retried.
		if(parent.checkWeiposService()&&mIUIService!=null){
		    checkSelf();
		    try {
		        // The null check short-circuits, so if the rebind fails the result is false and no
		        // NullPointerException is thrown.
		        isOK = mIUIService != null && mIUIService.removeFromCustomPkgList(pack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
		}
		return isOK;
	}

	@Override
	public boolean saveToCustomPkgList(String packageName) {
	    boolean isOK =false;
	    if(parent.checkWeiposService()&&mIUIService!=null){
	        checkSelf();
	        try {
	            isOK = mIUIService != null && mIUIService.saveToCustomPkgList(packageName);
	        } catch (RemoteException e) {
	            e.printStackTrace();
	        }
	    }
	    return isOK;
	}
	
	@Override
	public List<String> getFromPreference() {
		List<String> list = null;
		if (parent.checkWeiposService() && mIUIService != null) {
			checkSelf();
			try {
				list = mIUIService.getFromPreference();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public boolean setApnStatus(String pkg, String action, String iconName, String defaultNePin,
			String defaultNePort, String log) {
	    boolean isOk = false;
		if(parent.checkWeiposService()&&mIUIService!=null){
		    checkSelf();
		    try {
                // All six arguments are passed to the service unchanged; the result is false
                // unless the remote call returns true.
                isOk= mIUIService != null && mIUIService.setApnStatus(pkg,action,iconName,defaultNePin,defaultNePort, log);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
		}
		return isOk;
	}
	
}
