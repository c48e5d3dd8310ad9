package callara.client.android.library.http.bean;

/**
 * The weather where the user is, with how good it is for a walk (walkIndex: 0 to 5 stars).
 */
public class WeatherInfoBean {
    public Weather weather;

    public static class Weather {
        public String temperature;
        public int walkIndex;
    }
}
