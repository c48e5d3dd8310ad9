package callara.client.android.library.bean;

/**
 * An entry of a list with a date column: its time, and whether the date shows its year.
 */
public abstract class BaseDateBean {

    public boolean isDisplayYear;

    public abstract long getDate();

    public boolean isDisplayYear() {
        return isDisplayYear;
    }
}
