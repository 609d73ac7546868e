package com.telvotra.android.vertical_s_henanyuju.im.manager;

import com.belvilor.android.framework.Application;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.UrlConfig;

/**
 * 敏感词管理器单例
 */
public class SensitiveWordManager {
    //敏感词
    public static List<String> keywordList;
    //替换词
    public static List<List<String>> replaceWords;
    //非法昵称集合
    public static List<String> nickNameKeyWordList;

    //初始化昵称(敏感词)
    private static final int INIT_NICKNAME = 0x1;
    //初始化敏感词(替换词)
    private static final int INIT_KEYWORD = 0x2;
    private static SensitiveWordManager mInstance;

    private SensitiveWordManager() {
    }

    /**
     * The lists are only allocated on first creation; after clearSensitiveWord or
     * clearIllegalNickname they stay null until init reloads them.
     */
    public static SensitiveWordManager getInstance() {
        if (mInstance == null) {
            mInstance = new SensitiveWordManager();
            keywordList = new ArrayList<String>();
            replaceWords = new ArrayList<List<String>>();

            nickNameKeyWordList = new ArrayList<String>();
        }
        return mInstance;
    }

    public void clearIllegalNickName () {
        if (nickNameKeyWordList != null) {
            nickNameKeyWordList.clear();
            nickNameKeyWordList = null;
        }
    }

    public void clearSensitiveWord () {
        if (keywordList != null) {
            keywordList.clear();
            keywordList = null;
        }

        if (replaceWords != null) {
            replaceWords.clear();
            replaceWords = null;
        }
    }

    /**
     * 检查是否有非法用户昵称
     */
    public boolean hasIllegalNickname(String nickname) {
        boolean hasIllegalNickname = false;

        // This also covers a list set to null by clearIllegalNickname; if the reload has not
        // created it again, no nickname is treated as illegal.
        if(ListUtils.isEmpty(nickNameKeyWordList)) {
            reInitWord(INIT_NICKNAME);
        }
        if (nickNameKeyWordList == null) {
            return hasIllegalNickname;
        }

        for (String word : nickNameKeyWordList) {
            if(nickname.contains(word)) {
                hasIllegalNickname = true;
                break;
            }
        }
        return hasIllegalNickname;
    }

    /**
     * 检查是否有敏感词语
     */
    public boolean hasSensitiveWord(String word) {
        boolean hasSensitive = false;

        if(ListUtils.isEmpty(keywordList)) {
            reInitWord(INIT_KEYWORD);
        }
        if (keywordList == null) {
            return hasSensitive;
        }

        for (String string : keywordList) {
            if(word.contains(string)) {
                hasSensitive = true;
                break;
            }
        }
        return hasSensitive;
    }

    /**
     * 替换敏感词
     */
    public String replaceSensitiveWord(String word) {
        String replaceString = word;

        if(ListUtils.isEmpty(keywordList)) {
            reInitWord(INIT_KEYWORD);
        }
        if (keywordList == null || replaceWords == null) {
            return replaceString;
        }

        for (String string : keywordList) {
            if(word.contains(string)) {
                // The replacement bucket is chosen by keyword length: a 3-character keyword uses
                // replaceWords.get(2). The whole input is replaced by one random entry, not just
                // the matched part.
                int index = string.length() -1 ;
                // If there are fewer buckets than the keyword length, the input comes back
                // unchanged. Only the first matching keyword counts, because of the break.
                if(index < replaceWords.size()) {
                    List<String> words = replaceWords.get(index);

                    // An empty bucket would make nextInt(0) throw an IllegalArgumentException.
                    replaceString = words.get(new Random().nextInt(words.size()));
                }

                break;
            }
        }
        return replaceString;
    }

    /**
     * Waits at most 100 ms for loading. If the file is slow, the caller goes on with the lists in
     * whatever state they are in, which may be empty or null.
     */
    private void reInitWord(final int initType) {
        try {
            Thread thread=new Thread(new Runnable(){
                @Override
                public void run() {
                    init(initType);
                }
            });
            thread.start();
            thread.join(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化敏感词汇表
     */
    public void initSensitiveWords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadSensitiveWordFile();
                    // The local copy is loaded even when the download fails, so the last
                    // downloaded file or the bundled asset is still used.
                    init(INIT_KEYWORD);
                } catch (Exception e) {
                    Logger.log(e);
                    init(INIT_KEYWORD);
                }
            }
        }).start();
    }

    private void init(int initType) {
        File file = new File(WaquApplication.getInstance().getFilesDir().getAbsolutePath() + "/sensitive_word.txt");
        boolean fileExist = file.exists();

        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // A downloaded file takes priority. The asset bundled with the app is used only when
            // no download exists.
            if (fileExist) {
                inputStream = new FileInputStream(file);
            } else {
                inputStream = Application.getContext().getAssets().open("waqu_word_filter.txt");
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while (null != (line = reader.readLine())) {
                // Lines are joined without separators, so the file must hold JSON that still
                // parses once its line breaks are removed.
                stringBuilder.append(line);
            }

            String jsonstr = stringBuilder.toString();

            if (!StringUtils.isNotBlank(jsonstr)) {
                return;
            }

            if (INIT_KEYWORD == initType) {
                initKeywordList(jsonstr);
            } else if (INIT_NICKNAME == initType){
                initNicknameList(jsonstr);
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * 初始化关键字库
     */
    private void initKeywordList(String jsonstr) {
        JSONObject jsonObject = null;

        JSONArray reponseJSONArray = null;
        try {
            jsonObject = new JSONObject(jsonstr);
            // A missing "forbidenlist" key throws and skips the keyword list, but the replace list
            // below is still tried separately.
            reponseJSONArray = jsonObject.getJSONArray("forbidenlist");
            if (null != reponseJSONArray && reponseJSONArray.length() > 0) {
                if (null == keywordList) {
                    keywordList = new ArrayList<String>();
                }
                keywordList.clear();
                for (int i = 0; i < reponseJSONArray.length(); i++) {
                    keywordList.add(reponseJSONArray.getString(i));
                }
            }
        } catch (JSONException e) {
            Logger.log(e);
        }

        JSONObject responseJSONObject = null;
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject(jsonstr);
            }
            responseJSONObject = jsonObject.getJSONObject("repalcelist");
            if (null != responseJSONObject) {
                // The old buckets are cleared only when the new object has entries. An empty
                // object keeps the old buckets and adds nothing.
                if (responseJSONObject.length() > 0) {
                    if (null == replaceWords) {
                        replaceWords = new ArrayList<List<String>>();
                    }
                    replaceWords.clear();
                }
                // Buckets are appended in the order the keys come back, not sorted by key, so the
                // length index in replaceSensitiveWord depends on that order.
                Iterator<String> sIterator = responseJSONObject.keys();
                while (sIterator.hasNext()) {
                    // 获得key
                    String key = sIterator.next();
                    // 根据key获得替换词数组
                    reponseJSONArray = responseJSONObject.getJSONArray(key);
                    List<String> words = new ArrayList<String>();
                    for (int i = 0; i < reponseJSONArray.length(); i++) {
                        words.add(reponseJSONArray.getString(i));
                    }
                    // If replaceWords was nulled and the object is empty, the loop does not run,
                    // so this never meets a null list.
                    replaceWords.add(words);
                }
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    /**
     * 从josn中读取非法昵称
     */
    private void initNicknameList(String jsonstr) {
        JSONArray reponseJSONArray = null;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(jsonstr);
            reponseJSONArray = jsonObject.getJSONArray("nickname_forbidenlist");
            if (null != reponseJSONArray && reponseJSONArray.length() > 0) {
                if (null == nickNameKeyWordList) {
                    nickNameKeyWordList = new ArrayList<String>();
                }
                nickNameKeyWordList.clear();
                for (int i = 0; i < reponseJSONArray.length(); i++) {
                    nickNameKeyWordList.add(reponseJSONArray.getString(i));
                }
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    private void downloadSensitiveWordFile() throws Exception {
        String spath = WaquApplication.getInstance().getFilesDir().getAbsolutePath() + "/sensitive_word.txt";

        URL url = new URL(UrlConfig.getInstance().sensitiveWordUrl);

        // 创建http连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // 设置请求方法
        conn.setRequestMethod("GET");

        // 设置超时时间
        conn.setConnectTimeout(5000);

        // 获取相应码 200 请求成功
        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // 获取相应流
            InputStream is = conn.getInputStream();

            // 判断文件是否已存在，删除重建
            File file = new File(spath);
            // The old file is deleted before the new one is written. If the download fails
            // partway, a truncated file is left for init to read.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(spath);

            // Only the connect timeout is set. Reads have no timeout set here, so a stalled server
            // can block this background thread.
            byte[] buff = new byte[1024];

            while (true) {
                int readed = is.read(buff);
                if (readed == -1) {
                    break;
                }

                out.write(buff, 0, readed);
            }

            out.flush();
            out.close();
            is.close();
        }
    }
}
