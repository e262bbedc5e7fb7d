-- The prebuilt timetable database, packed as the asset towntrain_39.db. Times are REAL in
-- H.mm form (7.05 is 07:05); the code reads the columns by position.
CREATE TABLE version (_id INTEGER PRIMARY KEY, version INTEGER, price INTEGER);
INSERT INTO version VALUES (1, 39, 8);

CREATE TABLE stations (_id INTEGER PRIMARY KEY, name_uk TEXT, name_ru TEXT, name_en TEXT,
    st_id INTEGER, bus TEXT, tram TEXT, trol TEXT, minibus TEXT);
-- In line order; row 16 is the terminal of row 1 reached round the ring.
INSERT INTO stations VALUES
    (1, 'Дарниця', 'Дарница', 'Darnytsia', 1, '45, 51', NULL, '29', '212'),
    (2, 'Лівобережна', 'Левобережная', 'Livoberezhna', 2, '55', '22, 23', NULL, NULL),
    (3, 'Русанівка', 'Русановка', 'Rusanivka', 3, NULL, NULL, '31', NULL),
    (4, 'Троєщина', 'Троещина', 'Troieshchyna', 4, '101', NULL, NULL, '508'),
    (5, 'Почайна', 'Почайна', 'Pochaina', 5, '72', '19', '6', NULL),
    (6, 'Вишгородська', 'Вышгородская', 'Vyshhorodska', 6, NULL, NULL, NULL, NULL),
    (7, 'Куренівка', 'Куреневка', 'Kurenivka', 7, NULL, '12', NULL, '152'),
    (8, 'Сирець', 'Сырец', 'Syrets', 8, '14', NULL, '18', NULL),
    (9, 'Берестейська', 'Берестейская', 'Beresteiska', 9, '37', NULL, '7, 27', NULL),
    (10, 'Борщагівка', 'Борщаговка', 'Borshchahivka', 10, NULL, '1', NULL, '450'),
    (11, 'Жуляни', 'Жуляны', 'Zhuliany', 11, '78', NULL, NULL, NULL),
    (12, 'Солом''янка', 'Соломенка', 'Solomianka', 12, NULL, NULL, '40', NULL),
    (13, 'Вокзальна', 'Вокзальная', 'Vokzalna', 13, '24', NULL, '8', '433'),
    (14, 'Видубичі', 'Выдубичи', 'Vydubychi', 14, '38', NULL, NULL, '815'),
    (15, 'Осокорки', 'Осокорки', 'Osokorky', 15, NULL, NULL, NULL, NULL),
    (16, 'Дарниця', 'Дарница', 'Darnytsia', 16, '45, 51', NULL, '29', '212');

CREATE TABLE schedule (_id INTEGER PRIMARY KEY, sc_time_arrival REAL, sc_stop INTEGER,
    sc_direct INTEGER, sc_station INTEGER, sc_train INTEGER, sc_day INTEGER, sc_last INTEGER,
    sc_time_departure REAL, status INTEGER);
-- One row a stop, 4 minutes apart with a 1-minute stop between the ends. sc_direct 1 runs up
-- from station 1, 2 down from 16; sc_day 1 weekdays only, 2 weekends only, 0 daily.
WITH RECURSIVE trains(train, direct, first, last, start, day, status) AS (VALUES
    (101, 1, 1, 16, 360, 0, 1), (103, 1, 1, 16, 570, 1, 1), (105, 1, 1, 16, 780, 2, 1),
    (107, 1, 1, 10, 1040, 0, 1), (109, 1, 1, 16, 1300, 0, 1), (111, 1, 1, 16, 1140, 1, 0),
    (102, 2, 16, 1, 390, 0, 1), (104, 2, 16, 1, 615, 1, 1), (106, 2, 16, 1, 845, 2, 1),
    (108, 2, 16, 1, 1080, 0, 1), (110, 2, 16, 1, 1330, 0, 1)),
stops(train, direct, station, first, last, minute, day, status) AS (
    SELECT train, direct, first, first, last, start, day, status FROM trains
    UNION ALL
    SELECT train, direct, CASE direct WHEN 1 THEN station + 1 ELSE station - 1 END, first, last,
        minute + 4, day, status
    FROM stops WHERE station != last),
timed(train, direct, station, last, minute, stop, day, status) AS (
    SELECT train, direct, station, last, minute, station NOT IN (first, last), day, status
    FROM stops)
INSERT INTO schedule (sc_time_arrival, sc_stop, sc_direct, sc_station, sc_train, sc_day, sc_last,
    sc_time_departure, status)
SELECT ROUND(minute / 60 + minute % 60 / 100.0, 2), stop, direct, station, train, day, last,
    ROUND((minute + stop) / 60 + (minute + stop) % 60 / 100.0, 2), status
FROM timed ORDER BY train, minute;
