/*
 * Resolves a host's addresses and a DNS TXT record listing backup servers, and stores both as
 * lists in the server_ip MMKV store, where getHostServers and getBackupServers read them.
 * parseHostAsync uses the parsing flag so one pass runs at a time and starts parseHostAddress on a
 * new thread. changeFinished becomes true only after a whole pass finishes without an exception.
 * When the dns_list resource has entries, a lookup mechanism is registered once with minidns so
 * the client can get those servers from it.
 */
package com.valdeto.desktop.common_module.utils;

import com.alibaba.android.arouter.utils.TextUtils;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.todesk.module_utils.BaseConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.minidns.DnsClient;
import org.minidns.dnsserverlookup.DnsServerLookupMechanism;
import org.minidns.hla.ResolverApi;
import org.minidns.hla.ResolverResult;
import org.minidns.record.TXT;

public class ParseDnsUtil {

    /**
     * Cleared and refilled on each pass, then shuffled before it is stored under
     * keyName_host_server.
     */
    public static List<String> serverIpList = new ArrayList<>();
    /**
     * Loaded lazily from R.array.dns_list on the first parse and passed to minidns through
     * MyDnsLookUPMachine.
     */
    public static String [] dnsServerList;
    public static MyDnsLookUPMachine dnsLookupMachine = null;
    public static AtomicBoolean changeFinished = new AtomicBoolean(false);
    /**
     * Set by parseHostAsync's compareAndSet and cleared in parseHostAddress's finally block,
     * whatever the outcome.
     */
    public static AtomicBoolean parsing = new AtomicBoolean(false);

    public static String[] getDnsServerList() {
        return dnsServerList;
    }

    public static List<String> getBackupServers() {
        return MmkvManager.getProcessor("server_ip").getList("keyName_backup_server",String.class);
    }

    public static List<String> getHostServers() {
        return MmkvManager.getProcessor("server_ip").getList("keyName_host_server",String.class);
    }

    public static boolean isParsing()
    {
        return parsing.get();
    }

    public static boolean isChangeFinished() {
        return changeFinished.get();
    }

    /**
     * Always returns null; results reach callers only through the MMKV lists and the two flags. It
     * performs blocking lookups, so parseHostAsync runs it on its own thread.
     */
    public static Object parseHostAddress(String host)
    {
        if (dnsServerList == null) {
            dnsServerList = BaseApplication.getInstance().getResources().getStringArray(R.array.dns_list);
        }

        LogX.infoWithTag("ParseDnsUtil", "TdSSLClient-new parseHostGetIPAddress ==== start");
        try
        {
            parsing.set(true);
            // Cleared at the start and set again only at the end of the try block, so any
            // exception leaves it false.
            setChangeFinished(false);
            serverIpList.clear();
            // An unresolvable host throws UnknownHostException, which ends the pass before
            // anything is stored and leaves both saved lists as they were.
            InetAddress[] inetAddresses = InetAddress.getAllByName(host);
            if(inetAddresses!= null && inetAddresses.length  > 0)
            {
                for (InetAddress inetAddress: inetAddresses)
                {
                    String serverIp = inetAddress.getHostAddress();
                    serverIpList.add(serverIp);
                }
            }
            Collections.shuffle(serverIpList);
            MmkvManager.getProcessor("server_ip").putList("keyName_host_server", serverIpList);
            if( dnsServerList != null && dnsServerList.length > 0) {
                if (dnsLookupMachine == null) {
                    dnsLookupMachine = new MyDnsLookUPMachine();
                    DnsClient.addDnsServerLookupMechanism(dnsLookupMachine);
                }
            }
            // Queries the TXT record of the backup host from BaseConfig; its answers carry the
            // encrypted server list.
            ResolverResult<TXT> resultTXT = ResolverApi.INSTANCE.resolve(BaseConfig.INSTANCE.getBackupAuthHost(), TXT.class);
           LogX.info("ParseDnsUtil", "TdSSLClient-new parseHostGetIPAddress","ddddd mServerIpListsize="+serverIpList.size()+",IsChangeFinish="+ isChangeFinished() );
            if( resultTXT .wasSuccessful())
            {

                Set<TXT> txts = resultTXT.getAnswers();
                String strDecrypt = "";
                // Only the first non-empty answer is decrypted; with several answers, the set's
                // iteration order decides which one.
                for (TXT txt :txts) {
                    if (!TextUtils.isEmpty(txt.toString())) {
                        strDecrypt = new String(DnsTxtUtil.INSTANCE.decrypt(txt.toString()));
                        break;
                    }
                }
                if(!TextUtils.isEmpty(strDecrypt)) {
                    // Splitting on '|' turns a|b|c into three backup servers. A failed TXT query
                    // or an empty decrypted text keeps the previously stored backup list.
                    String [] strServers = strDecrypt.split("\\|");
                    MmkvManager.getProcessor("server_ip").putList("keyName_backup_server", Arrays.asList(strServers));
                    LogX.info("ParseDnsUtil", "TdSSLClient-new parseHostGetIPAddress11111","ddddd mServerIpListsize="+ Arrays.asList(strServers).size()+",IsChangeFinish="+ isChangeFinished() );
                }
            }
            setChangeFinished( true);
        }catch (Exception e)
        {
            LogX.error("TdSSLClient-new parseHostGetIPAddress fail===="+e.getMessage());
        }finally {
            parsing.set(false);
        }


        return null;
    }

    public static void parseHostAsync(String host)
    {
        // Only the caller that flips the flag from false to true starts a thread; others return at
        // once while a pass is running.
        if(!parsing.compareAndSet(false, true))
        {
            return;
        }
        AppExecutor.INSTANCE.runNewThread(() -> parseHostAddress(host));
    }

    public static void setChangeFinished(boolean isFinish) {
        changeFinished.set(isFinish);
    }

    /**
     * Gives minidns the configured server list. It reports itself as always available and ties
     * with every other mechanism in compareTo.
     */
    public static class MyDnsLookUPMachine implements DnsServerLookupMechanism {

        private MyDnsLookUPMachine() {
        }

        @Override
        public int compareTo(DnsServerLookupMechanism mechanism) {
            return 0;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public List<String> getDnsServerAddresses() {
            LogX.infoWithTag("TdSSLClient-new", "getDnsServerAddresses");
            // Arrays.asList would throw on a null list, but the mechanism is registered only after
            // dnsServerList has been loaded and found non-empty.
            return Arrays.asList(ParseDnsUtil.getDnsServerList());
        }
    }
}
