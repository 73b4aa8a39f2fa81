/*
 * Turns plugin descriptions into PluginInfo objects and keeps the in-memory PluginPool and the
 * persisted PluginDatabase in step as plugins are added, removed or changed. Descriptions are INI
 * text read from a zip, a cached install path, a plain file, an asset or a remote APK service, and
 * every path ends in parseIniFile. The query methods filter the pool's plugin list, and the add
 * and delete methods change the pool first and then the database. APK plugins are reached by
 * binding a service for the "com.iflytek.framework.action.remote" action, reading data through
 * IRemotePlugin and unbinding in a finally block; only the most recently created connection is
 * held in mServiceConnection.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.base.utils.CommonUtil;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginKind;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginResource;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSqlInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.IniParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.PluginInterfaceParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.PluginResourceParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.PluginSummaryParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;
import com.iflytek.mobilex_coreframework.IRemotePlugin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class PluginLoader {

	private static final String TAG = "PluginLoader";
	
	/**
	 * Shared plugin cache that every query, state and ability lookup reads; each accessor checks
	 * it for null and returns null, -1 or false when it is missing.
	 */
	private PluginPool mPluginPool;
	private PluginDatabase mPluginDatabase;
	private Context mContext;
	private PluginSummaryParser mSummaryParser;
	private PluginInterfaceParser mInterfaceParser;
	/**
	 * Not created in the constructor: parseIniFile builds a new one per RESOURCE section, because
	 * the parser needs the plugin id from SUMMARY.
	 */
	private PluginResourceParser mResourceParser;
	
	private PackageManager mPackageManager;
	/**
	 * Overwritten by each bind call, so unbindApkPlugin always acts on the connection from the
	 * latest bind.
	 */
	private ServiceConnection mServiceConnection;
	
	protected PluginLoader(Context context, PluginPool pool){
		mContext = context;
		mPluginPool = pool;
		mPluginDatabase = new PluginDatabase(mContext);
		mSummaryParser = new PluginSummaryParser();
		mInterfaceParser = new PluginInterfaceParser();
		mPackageManager = mContext.getPackageManager();
	}
	
	/**
	 * Returns null when the zip fails PluginFileHelper's check, when its INI stream is null
	 * (parseIniFile returns null) or when reading throws; the exception is logged, not rethrown.
	 */
	protected PluginInfo loadZipPluginInfo(String zipFilePath){
		PluginInfo plugininfo = null;
		boolean result = PluginFileHelper.checkZipPluginFile(zipFilePath);
		if(!result){
			Logging.i(TAG, "loadZipPluginInfo | zip file not legal");
			return null;
		}
		try {
			InputStream inputStream = PluginFileHelper.getZipPluginIniFile(zipFilePath);
			plugininfo = parseIniFile(inputStream);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		return plugininfo;
	}
	
	/**
	 * A null or empty path yields false without running the signature check.
	 */
	protected boolean checkZipSign(String zipFilePath){
		boolean checkResult = false;
		if (!TextUtils.isEmpty(zipFilePath)) {
			checkResult = PluginSignCheck.checkJarSign(mContext, zipFilePath);
		}
		return checkResult;
	}
	
	protected List<IPlugin> getAllPlugins(){
		List<IPlugin> pluginList = null;
		if(null != mPluginPool){
			pluginList = mPluginPool.getPluginCache();
		}
		return pluginList;
	}
	
	/**
	 * The state is stored before the lifecycle hook runs, so the hook sees the new state. 1 calls
	 * install, 2 uninstall, 3 start and 4 stop; any other value is stored with no hook.
	 */
	protected void setPluginState(int state, IPlugin plugin){
		if(plugin!=null){
			AbsPluginBundle pluginBundle = plugin.getPluginBundle();
			if(pluginBundle != null){
				pluginBundle.setPluginState(state);
				switch(state){
				case 1:
					pluginBundle.onPluginInstall();
					break;
				case 2:
					pluginBundle.onPluginUnInstall();
					break;
				case 3:
					pluginBundle.onPluginStart();
					break;
				case 4:
					pluginBundle.onPluginStop();
					break;
				}
			}
		}
	
	}
	
	/**
	 * Called from onServiceConnected, with null when reading or parsing the remote data throws.
	 */
	interface onGetApkPluginCallback{
		
		void onGetPlugin(PluginInfo plugininfo);
	}
	
	interface onEnterApkPluginIntentCallback{
		
		void onEnterPlugin(Intent intent);
	}
	
	/**
	 * Unbinds only when the caller's connection reported itself connected; unbindService throws
	 * IllegalArgumentException for an unregistered connection, and that is logged here instead of
	 * propagating.
	 */
	protected void unbindApkPlugin(boolean apkBind){
		try{
			if (mServiceConnection != null && apkBind) {
				mContext.unbindService(mServiceConnection);
			}
		}catch(Exception e){
			Logging.e(TAG, "", e);
		}
	}
	
	/**
	 * The callback is asynchronous and fires only after the service connects; if the bind never
	 * succeeds, or the binder or callback is null, it is never called.
	 */
	protected void loadInstalledApkPluginInfo(Intent intent, final onGetApkPluginCallback callback){
		mServiceConnection = new ServiceConnection() {
			
			// Per-connection flag, so the finally block unbinds only a connection that actually
			// reached onServiceConnected.
			boolean apkBind = false;
			
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logging.d(TAG, "onServiceDisconnected");
                apkBind = false;
                
            }
            
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            	Logging.d(TAG, "onServiceConnected");
            	apkBind = true;
				IRemotePlugin irp = IRemotePlugin.Stub.asInterface(service);
				if (irp != null && callback != null) {
					PluginInfo plugininfo = null;
					try {
						String pluginIniData = irp.getPluginInfo();
						InputStream initStream = PluginFileHelper.parsePluginInfo(pluginIniData);
						plugininfo = parseIniFile(initStream);
						//对apk插件宿主去做校验,返回校验结果
						boolean result = checkPluginVersion(plugininfo);
						if (result) {
							// The remote APK is told the host's verdict before the local callback
							// receives the PluginInfo.
							irp.onVersionCheck(true);
						} else {
							irp.onVersionCheck(false);
						}
						callback.onGetPlugin(plugininfo);
					} catch (Exception e) {
						Logging.e(TAG, "", e);
						callback.onGetPlugin(null);
					} finally {
						// Runs on success and on failure, so each connection is released after its
						// single read.
						unbindApkPlugin(apkBind);
					}
				}
            }

        };
        // bindService needs an explicit intent on Android 5.0 and later, so the implicit intent is
        // resolved to a component first.
        Intent eintent = new Intent(CommonUtil.getExplicitIntent(mContext, intent));
        mContext.bindService(eintent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Same bind, read and unbind pattern as loadInstalledApkPluginInfo, but it asks the APK for
	 * the intent that opens the plugin. An empty package name returns without calling the
	 * callback.
	 */
	protected void loadEnterApkPluginIntent(String packageName, final onEnterApkPluginIntentCallback callback){
		//隐式intent
		if (TextUtils.isEmpty(packageName)) {
			Logging.i(TAG, "loadEnterApkPluginIntent packageName is empty");
			return;
		}
		
		Intent intent = new Intent("com.iflytek.framework.action.remote");
		// The package name serves as the intent category, so only a service that declares that
		// category matches the action.
		intent.addCategory(packageName);
		mServiceConnection = new ServiceConnection() {
			
			boolean apkBind = false;
			
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logging.d(TAG, "onServiceDisconnected");
                apkBind = false;
                
            }
            
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            	Logging.d(TAG, "onServiceConnected");
            	apkBind = true;
				IRemotePlugin irp = IRemotePlugin.Stub.asInterface(service);
				if (irp != null && callback != null) {
					try {
						Intent intent = irp.getEnterPluginIntent();
						callback.onEnterPlugin(intent);
					} catch (Exception e) {
						Logging.e(TAG, "", e);
						callback.onEnterPlugin(null);
					} finally {
						unbindApkPlugin(apkBind);
					}
				}
            }

        };
        Intent eintent = new Intent(CommonUtil.getExplicitIntent(mContext, intent));
        mContext.bindService(eintent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Starts from true and fails only on a summary version below 1 or a required OS API above the
	 * device's. For example, requireOSApi 21 on a device at API 19 gives false. A plugin with no
	 * summary passes, and a null plugininfo throws.
	 */
	protected boolean checkPluginVersion(PluginInfo plugininfo){
		boolean result = true;
		PluginSummary psummary = plugininfo.getPluginSummary();
		if(psummary!=null){
			int pluginVersion = psummary.getVersion();
			if(pluginVersion < 1){
				result = false;
			}
			int curApi = Build.VERSION.SDK_INT;// 客户端的api
			int requireIntapi = psummary.getRequireOSApi();
			if (requireIntapi > curApi) {
				Logging.i(TAG, "checkPluginVersion require os api is " + requireIntapi);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Valid only when the summary exists, its id equals the given id and both id and package name
	 * are non-empty. For example, id "a" against a summary id "b" gives false. A null id throws on
	 * equals.
	 */
	protected boolean checkPluginInfo(String id, PluginInfo plugininfo){
		boolean result = true;
		PluginSummary psummary = plugininfo.getPluginSummary();
		if (psummary == null) {
			result = false;
		}
		if(null != psummary){
			String plugid = plugininfo.getPluginSummary().getId();
			String packageName = plugininfo.getPluginSummary().getPackageName();
			if(!id.equals(plugid)){
				result = false;
			}
			if (TextUtils.isEmpty(plugid) || TextUtils.isEmpty(packageName)) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * -1 marks a missing PluginInfo or summary, which keeps it apart from any real version (1 or
	 * more passes checkPluginVersion).
	 */
	protected int getPluginVersion(PluginInfo plugininfo){
		int version = -1;
		if(plugininfo!=null){
			PluginSummary psummary = plugininfo.getPluginSummary();
			if(psummary!=null){
				version = psummary.getVersion();
			}
		}
		return version;
	}
	
	/**
	 * Casts the pool entry to Plugin, so an IPlugin of another class stored in the pool would
	 * throw ClassCastException.
	 */
	protected Plugin getPluginCache(String id){
		Plugin pluginCache = null;
		if(mPluginPool!=null){
			pluginCache = (Plugin) mPluginPool.getPlugin(id);
		}
		return pluginCache;
	}
	
	protected int getCachePluginVersion(String id){
		int version = -1;
		if(mPluginPool!=null){
			version = mPluginPool.getCachePluginVersion(id);
		}
		return version;
	}
	
	protected List<PluginSqlInfo> queryPluginSqlInfo(){
		List<PluginSqlInfo> pluginSqlInfos = null;
		if (mPluginDatabase != null) {
			pluginSqlInfos = mPluginDatabase.queryAllPlugins();
		}
		return pluginSqlInfos;
	}
	
	/**
	 * Takes the first row when the by-id query returns several; null when none match or there is
	 * no database.
	 */
	protected PluginSqlInfo queryPluginSqlinfo(String id){
		PluginSqlInfo mPluginSqlInfo = null;
		if (mPluginDatabase != null){
			List<PluginSqlInfo>  mPluginSqlInfos = mPluginDatabase.queryPluginById(id);
			if(mPluginSqlInfos !=null && mPluginSqlInfos.size() > 0){
				mPluginSqlInfo = mPluginSqlInfos.get(0);
			}
		}
		return mPluginSqlInfo;
	}
	
	/**
	 * Returns null for an empty package name, a missing pool or an empty cache; otherwise a new
	 * list, which is empty when nothing matches.
	 */
	protected List<IPlugin> queryPlugin(String packageName){
		List<IPlugin> mPluginList = null;
		if (TextUtils.isEmpty(packageName)) {
			Logging.i(TAG, "queryPlugin packageName is empty");
			return null;
		}
		if(mPluginPool!=null){
			//可以优化一下，把数据缓存
			List<IPlugin> mPluginListAll = mPluginPool.getPluginCache();
			if (mPluginListAll != null && mPluginListAll.size() > 0) {
				mPluginList = new ArrayList<IPlugin>();
				for (IPlugin plugin : mPluginListAll) {
					String mPackmage = plugin.getPluginPackageName();
					if (packageName.equals(mPackmage)) {
						mPluginList.add(plugin);
					}
				}
			}
		}
		return mPluginList;
	}
	
	/**
	 * Same null and empty rules as queryPlugin, keeping only plugins flagged as APK plugins.
	 */
	protected List<IPlugin> queryApkPlugin(){
		List<IPlugin> mPluginList = null;
		if(mPluginPool!=null){
			//可以优化一下，把数据缓存
			List<IPlugin> mPluginListAll = mPluginPool.getPluginCache();
			if (mPluginListAll != null && mPluginListAll.size() > 0) {
				mPluginList = new ArrayList<IPlugin>();
				for (IPlugin plugin : mPluginListAll) {
					if (plugin.getIsAPkPlugin()) {
						mPluginList.add(plugin);
					}
				}
			}
		}
		return mPluginList;
	}
	
	/**
	 * Filters by exact state value; for example, 3 returns the plugins that setPluginState marked
	 * as started.
	 */
	protected List<IPlugin> getPlugins(int pluginState){
		
		List<IPlugin> mPluginList = null;
		
		if(mPluginPool!=null){
			List<IPlugin> mPluginListAll = mPluginPool.getPluginCache();
			if (mPluginListAll != null && mPluginListAll.size() > 0) {
				mPluginList = new ArrayList<IPlugin>();
				for (IPlugin plugin : mPluginListAll) {
					int state = plugin.getPluginState();
					if(pluginState == state){
						mPluginList.add(plugin);
					}
				}
			}
		}
        return mPluginList;
	}
	
	protected IPlugin getPlugin(String id){
		IPlugin plugin = null;
		if(mPluginPool!=null){
			plugin = mPluginPool.getPlugin(id);
		}
		return plugin;
	}
	
	/**
	 * -1 means no pool or no plugin with this id, distinct from the lifecycle states 1 to 4.
	 */
	protected int getPluginState(String id){
		int pluginState = -1;
		if(mPluginPool!=null){
			IPlugin plugin = mPluginPool.getPlugin(id);
			if(plugin!=null){
				pluginState = plugin.getPluginState();
			}
		}
		return pluginState;
	}
	
	/**
	 * Lists every installed service that answers the remote-plugin action; a PackageManager
	 * failure is logged and gives null.
	 */
	protected List<ResolveInfo> queryApkPluginResolveInfo(){
		
		List<ResolveInfo> appList = null;
		
		try{
			if (null != mPackageManager) {
				Intent i = new Intent("com.iflytek.framework.action.remote");
				appList = mPackageManager.queryIntentServices(i, PackageManager.GET_SERVICES);
			}
		}catch(Exception e){
			Logging.e(TAG, "", e);
		}
		return appList;
	}
	
	/**
	 * Returns the first service whose package name equals the argument, or null when the name is
	 * empty or nothing matches.
	 */
	protected ResolveInfo queryApkPluginResolveInfo(String packageName){
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		ResolveInfo app = null;
		List<ResolveInfo> mAppList = queryApkPluginResolveInfo();
		if (mAppList != null && mAppList.size() > 0) {
			for (ResolveInfo appinfo : mAppList) {
				String packageNames = appinfo.serviceInfo.packageName;
				if (!TextUtils.isEmpty(packageNames)
						&& packageNames.equals(packageName)) {
					app = appinfo;
					break;
				}
			}
		}
		return app;
	}
	
	/**
	 * Returns an ability only for a plugin in state 3, the state setPluginState treats as started.
	 * An ability matches when one of the interfaces its class directly implements has the same
	 * name as cla; interfaces inherited from superclasses are not examined, and comparing names
	 * instead of Class objects lets an interface loaded by another class loader match.
	 */
	protected IPluginAbility getPluginAbility(String id, Class<? extends IPluginAbility> cla){
		if(cla==null){
			Logging.i(TAG, "getPluginAbility abilityClass is empty");
			return null;
		}
		if(mPluginPool!=null){
			IPlugin plugin = mPluginPool.getPlugin(id);
			if(plugin!=null){
				int state = plugin.getPluginState();
				// only started plugins expose abilities
				if(state != 3){
					Logging.i(TAG, "getPluginAbility state not start");
					return null;
				}
				List<IPluginAbility> mAbilities = plugin.getPluginAbilities();
				if(mAbilities !=null){
					for(IPluginAbility ability : mAbilities){
						Class<?>[] clas = ability.getClass().getInterfaces();
						if(clas!=null){
							for(Class<?> cl : clas){
								String test1 = cl.getName();
								String test2 = cla.getName();
								Logging.d("PluginTest", test1+ " test2 = " + test2);
								if(test1.equals(test2)){
									return ability;
								}
							}
						}
					}
				}
			}
		}
		return null;
		
	}
	
	/**
	 * Puts the plugin in the pool and takes it off the pool's deleted list, so a re-added plugin
	 * stops counting as deleted. Plugins of kind basic stay out of the database; others are
	 * updated if present and inserted otherwise.
	 */
	protected boolean addPluginCache(IPlugin plugin){
		if(plugin == null){
			Logging.i(TAG, "addPluginCache | plugin is null");
			return false;
		}
		
		if(mPluginPool!=null){
			mPluginPool.addPlugin(plugin);
			mPluginPool.removeDeletedPlugin(plugin);
		}
		
		//判断插件的种类
		if (!TextUtils.isEmpty(plugin.getPluginKind())
				&& plugin.getPluginKind().equals(PluginKind.basic.toString())) {
			return true;
		}
		
		if(mPluginDatabase.contains(plugin)){
			mPluginDatabase.update(plugin);
		}else{
			mPluginDatabase.insert(plugin);
		}
		return true;

	}
	
	/**
	 * Mirrors addPluginCache: the plugin leaves the pool, goes on its deleted list and loses any
	 * database row, whatever its kind.
	 */
	protected boolean deletePluginCache(IPlugin plugin){
		if(plugin == null){
			Logging.i(TAG, "deletePluginCache | plugin is null");
			return false;
		}
		
		if(mPluginPool!=null){
			mPluginPool.removePlugin(plugin);
			mPluginPool.addDeletedPlugin(plugin);
		}
		
		if(mPluginDatabase.contains(plugin)){
			mPluginDatabase.delete(plugin);
		}
		return true;
	}
	
	/**
	 * Changes only entries that already exist in the pool or database and never inserts; it
	 * returns true for any non-null plugin even when nothing was updated.
	 */
	protected boolean updatePluginCache(IPlugin plugin){
		if(plugin==null){
			Logging.i(TAG, "updatePluginCache plugin is null");
			return false;
		}
		
		if(mPluginPool!=null){
			if(mPluginPool.isExist(plugin)){
				mPluginPool.updatePlugin(plugin);
			}
		}
		
		if(mPluginDatabase!=null){
			if(mPluginDatabase.contains(plugin)){
				mPluginDatabase.update(plugin);
			}
		}
		
		return true;
	}
	
	/**
	 * Clears the abilities on the same instance and returns it, so getPluginAbility finds nothing
	 * for it afterwards; null is returned when the plugin or its PluginInfo is missing.
	 */
	protected IPlugin unRegistPluginAbilities(IPlugin plugin){

		if(null == plugin || null == plugin.getPluginInfo()){
			Logging.i(TAG, "unRegistPluginAbilities plugin is null");
			return null;
		}
		
		plugin.setPluginAbilities(null);
		
		return plugin;
	}
	
	/**
	 * Reads the INI from the install path stored in the database record; any read or parse error
	 * is logged and gives null.
	 */
	protected PluginInfo loadPluginInfo(PluginSqlInfo info){
		if (info == null) {
			Logging.i(TAG, "loadPluginInfo plugin info is null");
			return null;
		}
		
		PluginInfo plugininfo = null;
		try {
			String pluginPath = info.getPluginPath();
			InputStream inputStream = PluginFileHelper.getCachePluginIniFile(pluginPath);
			plugininfo = parseIniFile(inputStream);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		
		return plugininfo;
	}
	
	protected PluginInfo getHtmlPluginIniInfo(String installPluginIniPath){
		if (installPluginIniPath == null) {
			Logging.i(TAG, "loadPluginInfo plugin installPluginIniPath is null");
			return null;
		}
		
		PluginInfo plugininfo = null;
		try {
			// A missing file throws FileNotFoundException, which the catch below logs before
			// returning null.
			InputStream io = new FileInputStream(installPluginIniPath);
			plugininfo = parseIniFile(io);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		
		return plugininfo;
		
	}
	
	/**
	 * Reads the INI from the app's assets under the given name; an empty name or a read error
	 * gives null.
	 */
	protected PluginInfo loadBusPluginInfo(String iniName){
		if(TextUtils.isEmpty(iniName)){
			Logging.i(TAG, "loadBusPluginInfo iniFile name is empty");
			return null;
		}
		PluginInfo plugininfo = null;
		try {
			InputStream inputStream = PluginFileHelper.getAssetPluginIniFile(mContext, iniName);
			plugininfo = parseIniFile(inputStream);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		
		return plugininfo;
	}
	
	protected void deleteSqlPluginCache(String id){
		if(mPluginDatabase != null){
			mPluginDatabase.delete(id);
		}
	}
	
	/**
	 * False when either argument is null or there is no database; otherwise the database decides
	 * whether the stored row matches the parsed info.
	 */
	protected boolean checkSqlPluginInfo(PluginInfo info, PluginSqlInfo sqlInfo){
		if (info != null && sqlInfo != null) {
			if (mPluginDatabase != null) {
				return mPluginDatabase.checkSqlData(info, sqlInfo);
			}
		} else {
			Logging.i(TAG, "checkSqlPluginInfo info is null");
		}
		
		return false;
	}
	
	protected void updateSqlPlugin(PluginInfo info, int status){
		if(mPluginDatabase != null){
			mPluginDatabase.update(info, status);
		}
	}
	
	
	/**
	 * IniParser maps each section name to its properties, and only the SUMMARY, INTERFACE and
	 * RESOURCE sections are used. Returns null for a null stream or a file with no sections;
	 * otherwise it returns a PluginInfo whose missing sections are null.
	 */
	private PluginInfo parseIniFile(InputStream inputStream){
		if (inputStream == null) {
			Logging.i(TAG, "parseIniFile inputstream is null");
			return null;
		}
		
		PluginSummary psummary = null;
		PluginInterface pinterface = null;
		PluginResource presource = null;
		
		Map<String, Properties> iniPropertyMap = IniParser.readFile(inputStream);
		if(iniPropertyMap == null || iniPropertyMap.size() <=0){
			return null;
		}
		
		PluginInfo plugininfo = null;
		Iterator<Map.Entry<String, Properties>> iter = iniPropertyMap.entrySet()
				.iterator();
		Properties sourcePropertity = null;
		while (iter.hasNext()) {
			Map.Entry<String, Properties> entry = iter.next();
			String key = entry.getKey();
			if (TextUtils.isEmpty(key)) {
				Logging.i(TAG, "parseIniFile ini key is empty");
				continue;
			}
			if(key.equals("SUMMARY")){
				if(mSummaryParser!=null){
					psummary = mSummaryParser.parseData(entry.getValue());
				}
			}else if(key.equals("INTERFACE")){
				if(mInterfaceParser!=null){
					pinterface = mInterfaceParser.parseData(entry.getValue());
				}
			}else if(key.equals("RESOURCE")){
				sourcePropertity = entry.getValue();
				// The resource parser needs the summary id, so if RESOURCE comes before SUMMARY in
				// the map's iteration order, only its properties are kept here.
				if(psummary!=null){
					mResourceParser = new PluginResourceParser(psummary.getId());
					presource = mResourceParser.parseData(entry.getValue());
				}
			}
		}
		
		// parse the resource section again if it was not parsed inside the loop
		if((presource == null || mResourceParser == null) && psummary != null){
			mResourceParser = new PluginResourceParser(psummary.getId());
			presource = mResourceParser.parseData(sourcePropertity);
		}
		
		// Built whenever sections were read, even without a summary, so callers such as
		// checkPluginInfo must check for a null summary.
		plugininfo = new PluginInfo();
		plugininfo.setPluginInterface(pinterface);
		plugininfo.setPluginResource(presource);
		plugininfo.setPluginSummary(psummary);

		return plugininfo;
	}
	
}
