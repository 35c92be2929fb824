/*
 * Base for wrappers around one named sub-service of the parent service. It fetches that
 * sub-service's binder by name, hands it to the subclass through setService and then initExt, and
 * checks the binder before each use, fetching it again when it has died.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;

abstract class AbstractBaseImp {
	private WeiposImpl parent;
	/**
	 * The binder is fetched here only when the parent service check passes; otherwise checkSelf
	 * retries the fetch later, once the parent is up.
	 */
	AbstractBaseImp() {
		this.parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			initialize();
		}
	}
	WeiposImpl getParent() {
		return parent;
	}
	/**
	 * A null binder or a RemoteException reports an init error to the parent and leaves the
	 * service unchanged, so after a reset the service stays null.
	 */
	private void initialize() throws DeviceStatusException {
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder localBinder = weiposService.getService(this.getServiceName());
			if (localBinder != null) {
				this.setService(localBinder);
				this.initExt();
			} else {
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}
	/**
	 * Returns true at once for a live, pingable binder. Otherwise it clears the service and
	 * retries initialize, returning false only if the service is still null.
	 */
	private boolean checkSelf() {
		boolean alive = true;

		if (getService() != null) {
			IInterface iface = getService();
			IBinder binder = iface.asBinder();
			if (binder.isBinderAlive() && binder.pingBinder()) {
				return alive;
			}
		}
		//查询service unalive 则重置service
		this.setService(null);
		//尝试重置 service 实例
		this.initialize();
		//查看 service 是否还为空
		if (getService() == null) {
			parent.logCanNotFoundSubService(getClass().getName());
			alive = false;
		}
		return alive;
	}
	abstract void initExt();
	abstract void setService(IBinder localBinder);
	abstract IInterface getService();
	abstract String getServiceName();
	boolean canInvoke() {
		//父服务不存活，子类服务一定不可用
		if (parent.checkWeiposService()) {
			return this.checkSelf();
		}
		return false;
	}
}
