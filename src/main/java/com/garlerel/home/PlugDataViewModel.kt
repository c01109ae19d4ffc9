/*
 * Keeps the account's plugins in sync: fetches the server's plugin list, stores it in the local
 * database, compares each entry with the versions unpacked under the deploy directory, and
 * downloads and unzips any that differ. Status for each plugin goes into one shared map that is
 * posted again after every change, so observers always see the latest state of every key. findApp
 * answers for a single key, first checking the stored list and then the deploy folder. The family
 * student list is loaded separately and posted on its own LiveData.
 */
package com.garlerel.home

import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlerel.application.YxOaApplication
import com.garlerel.h5frame.bundle.FileUtil
import com.garlerel.h5frame.bundle.PackageMetaDto
import com.garlerel.h5frame.config.PathConfigure
import com.garlerel.retrofit.Api
import com.garlerel.retrofit.FsApi
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsBean
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsManager
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.crud.DataSupport
import timber.log.Timber

class PlugDataViewModel : ViewModel(){

    /**
     * Maps each appKey to DOWNLOAD_IF, DOWNLOAD_END or DOWNLOAD_ERROR. The same map instance is
     * posted each time.
     */
    private val updateAppStatus = MutableLiveData<Map<String,Int>>()
    private val updateAppEnd = MutableLiveData<String>()
    /**
     * Holds one entry per findApp call: the key and either "SUCCESS" or a message text.
     */
    private val app = MutableLiveData<Map<String,String>>()
    private val myapps = MutableLiveData<List<PluginsBean>>()
    private val _familyStudentList = MutableLiveData<List<FamilyStudentEntity>>()

    fun getAppStatus(): LiveData<Map<String,Int>> {
        return updateAppStatus
    }
    fun app(): LiveData<Map<String,String>> {
        return app
    }
    fun getFamilyStudentList():LiveData<List<FamilyStudentEntity>>{
        return  _familyStudentList
    }

    fun getMyApps(): LiveData<List<PluginsBean>> {
        return myapps
    }

    /**
     * A key with no stored row gets the no-permission text. Otherwise it gets "SUCCESS" if its
     * deploy folder has any content, and the still-downloading text if not. The version is not
     * checked.
     */
    fun findApp(appKey: String) {

        viewModelScope.launch {
            val map = ArrayMap<String, String>()
            if(!findDb(appKey)){
                map[appKey] =  "无权限"
                app.postValue(map)
                return@launch
            }

            getLocalPlugs(appKey).also {
                map[appKey] = if (it) "SUCCESS" else "下载中..请稍后再试"
            }
            app.postValue(map)
        }
    }

    fun getData() {
        viewModelScope.launch {
            getPlugin4Net()
        }
    }

    private suspend fun getPlugin4Net() {

        // Downloads run on their own pool of 5 threads, closed once the listing job has finished
        val coroutineDispatcher = Executors.newFixedThreadPool(5).asCoroutineDispatcher()
        try {
        viewModelScope.launch(Dispatchers.IO) {
            // Any exception becomes an empty list, so nothing is downloaded and the stored list is
            // left as it was.
            var accountPlugList = try { Api.inquireProductUsableListForFamilyAccount() }catch (e:Exception){ emptyList<PluginsBean>() }

            val list = ArrayList<PluginsBean>()
            if(accountPlugList.isNotEmpty()){
                for( e in accountPlugList){
                    // All three fields are needed to fetch a package, so an entry missing any of
                    // them is neither stored nor downloaded.
                    if(e.appKey.isNotBlank()&&e.latestVersion.isNotBlank()&&e.downloadUrl.isNotBlank()){
                        list.add(e)
                    }
                }
                // The database is only replaced when the server returned entries. An empty
                // response keeps the earlier rows, so findDb still knows the old keys.
                updateDb(list)
                myapps.postValue(list)
            }
            myapps.postValue(list)

            val localPlugs = getLocalPlugs()
            Timber.e("服务器插件全  %s ", list.toString())
            val config = PathConfigure(YxOaApplication.context)
            // Written by the download threads while the observer reads it on the main thread.
            val updateStatus = ConcurrentHashMap<String, Int>()
            for (e in list){
               // Versions are compared as exact strings. For example, local "1.0.2" against server
               // "1.0.3" starts a download, and so would "1.0" against "1.0.0".
               if(localPlugs.containsKey(e.appKey)&&localPlugs[e.appKey]==e.latestVersion){
                   updateStatus[e.appKey] = DOWNLOAD_END
                   updateAppStatus.postValue(updateStatus)
                   continue
               }else{
                   updateStatus[e.appKey] = DOWNLOAD_IF
                   updateAppStatus.postValue(updateStatus)
               }
                // A child of this job, so the join below waits for the downloads before the pool
                // closes.
                launch(coroutineDispatcher) {
                    Timber.e("插件开始下载 %s",e.appKey)
                    val file = try { FsApi.download(e.appKey, e.latestVersion, e.downloadUrl) } catch (ex: Exception) { null }
                    if (file == null) {
                        // A failed download reports the error and keeps the installed version.
                        updateStatus[e.appKey] = DOWNLOAD_ERROR
                        updateAppStatus.postValue(updateStatus)
                        return@launch
                    }
                    // The old folder is wiped before unzipping. Unlike a failed download, a failed
                    // unzip therefore leaves the plugin folder empty or partial.
                    FileUtil.deleteAll(config.getDeployFileDir(e.appKey))
                    try {
                        FileUtil.unzipFile(file, config.getDeployFileDir(e.appKey))
                        updateStatus[e.appKey] = DOWNLOAD_END
                        updateAppStatus.postValue(updateStatus)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        file.delete()
                        updateStatus[e.appKey] = DOWNLOAD_ERROR
                        updateAppStatus.postValue(updateStatus)
                    }

                    Timber.e("解压完成%s",e.appKey)
                }
            }
        }.join()
        } finally {
            coroutineDispatcher.close()
        }

    }

    /**
     * True when the last non-empty server list, as saved by updateDb, contained this key.
     */
    private suspend fun findDb(appKey: String):Boolean{
        return withContext(Dispatchers.IO){
            DataSupport.where("appKey = ?", appKey).count(PluginsBean::class.java)>0
        }
    }

    /**
     * deleteAll then saveAll replaces the whole table, so keys the server dropped disappear from
     * findDb.
     */
    private fun updateDb(apps:List<PluginsBean>){
        // Stamped and listed as the account's apps as PluginsManager.format() does (PluginsManager reads both).
        PluginsManager.saveMyApps(apps)
        DataSupport.deleteAll(PluginsBean::class.java)
        DataSupport.saveAll(apps)
    }

    /**
     * Keys come from each subfolder's package_meta.json rather than the folder name. Subfolders
     * without that file are skipped and so get downloaded again.
     */
    private suspend fun getLocalPlugs():ArrayMap<String,String>{

       return withContext(Dispatchers.IO){
             val map = ArrayMap<String, String>()

            val rootDir = "${PathConfigure.getFileDir()}/deploy/"
            val file = File(rootDir)

            // A missing or empty deploy folder yields an empty map, which makes every server
            // plugin count as outdated.
            if(file.exists()&&file.listFiles().isNotEmpty()) {
                for (item in file.listFiles()) {
                    if(item.isDirectory){
                        val packageMetaFile = File("${item.absolutePath}/package_meta.json")
                        if(packageMetaFile.exists()){
                            val packageMetaDto = FileUtil.loadObjectFromFile(PackageMetaDto::class.java, packageMetaFile, "utf-8")
                            map[packageMetaDto.appkey] = packageMetaDto.version
                        }
                    }


                }

            }
             return@withContext map
        }

    }

    /**
     * Only checks that the key's folder exists and is non-empty, so a partially unzipped folder
     * still counts as present.
     */
    private suspend fun getLocalPlugs(appKey: String):Boolean{

        return withContext(Dispatchers.IO){

            val file = "${PathConfigure.getFileDir()}/deploy/${appKey}/"
            val rootDir = File(file)
            return@withContext rootDir.exists()&&rootDir.listFiles().isNotEmpty()
        }

    }

    /**
     * A failed request posts an empty list, so observers cannot tell an error from an account with
     * no students.
     */
    fun inquireFamilyStudentListAccount(){
        viewModelScope.launch(Dispatchers.IO){
            var studentList : List<FamilyStudentEntity> = try{
                Api.inquireFamilyStudentListAccount()
            }catch (e: Exception){
                emptyList()
            }
            _familyStudentList.postValue(studentList)
        }

    }


    /**
     * Status codes stored in updateAppStatus. Their numeric values are what observers receive.
     */
    companion object{
        /**
         * 下载失败
         */
        private const val DOWNLOAD_ERROR = 3
        /**
         * 下载完成
         */
        private const val DOWNLOAD_END = 2
        /**
         * 下载中...
         */
        private const val DOWNLOAD_IF = 1
    }
}
