/*
 * Wraps the tab UI service, which keeps a list of package names that can be read, added to, and
 * removed from. The constructor binds the proxy through the parent service. Each call runs only
 * when checkWeiposService succeeds and a proxy already exists, and checkSelf rebuilds that proxy
 * if its binder has died. Failures end as null or false results, not exceptions.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.TabUIManager;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.tabui.ITabUIService;

import java.util.List;

public class TabUIManagerImp implements TabUIManager {
    /**
     * The key used to look up the binder; it is public and not final.
     */
    public static String SERVICE_NAME = "service_tab_ui";
    private ITabUIService mITabUIService;
    private WeiposImpl parent;
    private String TAG ="TabUIManagerImp";
    public TabUIManagerImp(){
    	Log.i(TAG,"create TabUIManagerImp");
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
				mITabUIService = ITabUIService.Stub.asInterface(service);
			}else{
				// When the binder is missing, the proxy stays as it was; checkSelf clears it
				// beforehand, so after a failed rebind it is null.
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
    	
    }
    
    /**
     * Unlike the sonar version, this does not check checkWeiposService itself and does not
     * re-register anything after a rebind.
     */
    private void checkSelf(){
            boolean isOK = true;
            if(mITabUIService!=null){
            	IBinder asBinder = mITabUIService.asBinder();
                if(!(asBinder.isBinderAlive() && asBinder.pingBinder())){
                    isOK = false;
                }
            }else{
                isOK = false;
            }
            if(!isOK){
            	mITabUIService = null;
                init();
            }
    }
    
	@Override
	public void destory() {
		
	}

	@Override
	public List<String> getAppCustomSet() {
	    List<String> list = null;
		// Because the proxy must be non-null here, a proxy that was never bound is not retried;
		// only a dead one gets rebuilt.
		if(parent.checkWeiposService()&&mITabUIService!=null){
		    checkSelf();
		    try {
                list = mITabUIService.getAppCustomSet();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return list;
	}

	@Override
	public boolean setAppCustomSet(String pkg) {
	    boolean isOk = false;
		if(parent.checkWeiposService()&&mITabUIService!=null){
		    checkSelf();
		    try {
                // Checked again because checkSelf may have replaced the proxy with null.
                if(mITabUIService!=null){
                    isOk= mITabUIService.setAppCustomSet(pkg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
		}
		return isOk;
	}

	@Override
	public boolean removeAppCustomSet(String pkg) {
	    // Returns false when the service is unavailable, when the rebind fails, or when the remote
	    // call throws.
	    boolean isOk = false;
        if(parent.checkWeiposService()&&mITabUIService!=null){
            checkSelf();
            try {
                if(mITabUIService!=null){
                    isOk= mITabUIService.removeAppCustomSet(pkg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isOk;
	}
	
}
