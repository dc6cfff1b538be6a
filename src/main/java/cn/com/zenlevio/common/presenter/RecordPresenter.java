package cn.com.zenlevio.common.presenter;

/**
 * Saving and removing take the same user, history and results arguments.
 */
public interface RecordPresenter {

    void saveRecord(String userId, String history, String results);

    void removeRecord(String userId, String history, String results);
}
