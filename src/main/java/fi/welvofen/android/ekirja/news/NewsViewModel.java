package fi.welvofen.android.ekirja.news;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.kirja.appinterfaces.news.NewNewsItem;
import fi.welvofen.kirja.appinterfaces.news.NewsAgency;

/**
 * Holds the news list shared by the activity's fragments and counts the items not yet read.
 * Times are in seconds, as the news agency gives them.
 */
public class NewsViewModel extends AndroidViewModel {

    private final MutableLiveData<List<NewsItem>> mNewsItemList = new MutableLiveData<>();
    private final MutableLiveData<Integer> mNewsCounter = new MutableLiveData<>();
    private volatile int mNewNewsItemCount = 0;

    public NewsViewModel(@NonNull Application application) {
        super(application);
        processNews();
    }

    public LiveData<List<NewsItem>> getNewsItemList() {
        return mNewsItemList;
    }

    public LiveData<Integer> getNewsCounter() {
        return mNewsCounter;
    }

    public int getNewNewsItemCount() {
        return mNewNewsItemCount;
    }

    /**
     * Fetches the news on a background thread and posts the list and the count of unread items.
     */
    public void processNews() {
        ThreadPoolHolder.getInstance().executeJob(() -> {
            try {
                NewsAgency newsAgency = KoinJavaComponent.get(NewsAgency.class);
                long visibilityOff = AppPreferencesHelper.getInstance(getApplication()).getLatestNewsVisibilityOff();
                List<NewsItem> newsItems = new ArrayList<>();
                int unread = 0;
                for (NewNewsItem item : newsAgency.fetchNews()) {
                    NewsItem newsItem = new NewsItem(item.getTitle(), item.getStartDate(), item.getCover(),
                            item.getUrl(), item.getEndDate(), item.getCategory());
                    newsItem.setLatestNewsVisibility(visibilityOff);
                    if (!newsItem.isRead()) {
                        unread++;
                    }
                    newsItems.add(newsItem);
                }
                mNewNewsItemCount = unread;
                mNewsItemList.postValue(newsItems);
                mNewsCounter.postValue(unread);
            } catch (Exception e) {
                KirjaLog.e("NewsViewModel", "fetching news failed", e);
            }
        });
    }

    /**
     * Stores the current time as the moment the news were last seen, so every item now listed is read.
     */
    public void markNewsListAsRead() {
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        AppPreferencesHelper.getInstance(getApplication()).setLatestNewsVisibilityOff(now);
        List<NewsItem> newsItems = mNewsItemList.getValue();
        if (newsItems != null) {
            for (NewsItem newsItem : newsItems) {
                newsItem.setLatestNewsVisibility(now);
            }
        }
        dismissCounter();
    }

    /**
     * Clears the badge count without marking the items read.
     */
    public void dismissCounter() {
        mNewNewsItemCount = 0;
        mNewsCounter.postValue(0);
    }
}
