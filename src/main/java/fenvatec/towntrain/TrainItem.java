/*
 * Immutable holder of one stop's station name, its formatted arrival, duration and departure text,
 * and its station number.
 */
package fenvatec.towntrain;

class TrainItem {

    private final String station, arrivalTime, duration, departureTime;
    /**
     * 1-based station number from the schedule, used as the card's view id; the constructor
     * unboxes it, so a null argument throws NullPointerException.
     */
    private final int stationNumber;

    TrainItem(String station, String arrivalTime, String duration, String departureTime, Integer stationNumber) {
        this.station = station;
        this.departureTime = departureTime;
        this.duration = duration;
        this.arrivalTime = arrivalTime;
        this.stationNumber = stationNumber;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    Integer getStationNumber() {
        return stationNumber;
    }

    public String getStation() {
        return station;
    }
}
