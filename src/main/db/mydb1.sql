-- Rebuild: rm -f src/main/assets/mydb1.sqlite && sqlite3 src/main/assets/mydb1.sqlite < src/main/db/mydb1.sql
-- The asset DataBaseHelper copies on first use. Code reads `select *` by index: keep column order.
PRAGMA page_size = 1024;
PRAGMA user_version = 6;

-- the single account row (id 1): a new install, not registered (sendinfo 0), no install date
CREATE TABLE userinfo (id INTEGER PRIMARY KEY, fcmToken TEXT, state TEXT, bigend INTEGER,
    userId TEXT, codeTrk TEXT, pyment TEXT, sendinfo INTEGER, d_ins INTEGER);
INSERT INTO userinfo VALUES (1, '', 'install', 0, '0', '0', '0', 0, 0);

-- display settings read by ForegroundServiceShow (row 1); colours are ARGB ints, opacity 0..255
CREATE TABLE stting (id INTEGER PRIMARY KEY, fontsize INTEGER, fontname INTEGER, location INTEGER,
    time INTEGER, show_time INTEGER, color_txt INTEGER, other INTEGER, color_bc INTEGER,
    ulsopen INTEGER, setback INTEGER, power INTEGER, opacityText INTEGER,
    opacityBackground INTEGER, opacityImages INTEGER, alarm INTEGER, alarmTime TEXT,
    loop_f INTEGER);
INSERT INTO stting VALUES (1, 20, 2, 22, 5000, 1000, -1, 0, -16777216, 0, 1, 0, 255, 150, 255,
    0, '', 0);

-- text messages: groups, subgroups (zirid = group id), messages
CREATE TABLE dasteh (id INTEGER PRIMARY KEY, matn TEXT);
CREATE TABLE zirdasteh (id INTEGER PRIMARY KEY, maten TEXT, zirid INTEGER);
CREATE TABLE mess (id INTEGER PRIMARY KEY, matn TEXT, zirid INTEGER, show INTEGER,
    id_dasteh INTEGER);
INSERT INTO dasteh VALUES (1, 'اعتماد به نفس'), (2, 'آرامش و سلامتی'), (3, 'موفقیت'),
    (11, 'پیام های من');
INSERT INTO zirdasteh VALUES (1, 'باور به خود', 1), (2, 'عزت نفس', 1), (3, 'آرامش ذهن', 2),
    (4, 'سلامت جسم', 2), (5, 'موفقیت کاری', 3), (70, 'پیام های شخصی', 11);
INSERT INTO mess (matn, zirid, show, id_dasteh) VALUES
    ('من به خودم ایمان دارم', 1, 0, 1),
    ('من توانایی انجام هر کاری را دارم', 1, 0, 1),
    ('من خودم را همان گونه که هستم دوست دارم', 2, 0, 1),
    ('من ارزشمند هستم', 2, 0, 1),
    ('ذهن من آرام و متمرکز است', 3, 0, 2),
    ('بدن من هر روز سالم تر می شود', 4, 0, 2),
    ('من هر روز به هدف هایم نزدیک تر می شوم', 5, 0, 3),
    ('موفقیت به سوی من می آید', 5, 0, 3);

-- advice cards; state is activity (action = what opens), url (action = link) or permision
CREATE TABLE advice (id INTEGER PRIMARY KEY, title TEXT, comment TEXT, show INTEGER, state TEXT,
    action TEXT, txt_btn TEXT);
INSERT INTO advice VALUES
    (1, 'فعال سازی اپلیکیشن', 'برای استفاده کامل از اپلیکیشن آن را فعال کنید', 0, 'activity', 'pay', 'پرداخت و فعال سازی'),
    (2, 'پایان مهلت تست', 'مهلت استفاده رایگان به پایان رسیده است، برای ادامه اپلیکیشن را فعال کنید', 1, 'activity', 'pay', 'پرداخت و فعال سازی'),
    (3, 'شروع نمایش پیام ها', 'پس از انتخاب پیام ها نمایش آن ها را روشن کنید', 0, 'activity', 'start', 'شروع نمایش'),
    (4, 'مجوزهای برنامه', 'برای کار درست برنامه مجوزهای لازم را بدهید', 0, 'permision', 'permision', 'دادن مجوز'),
    (5, 'انتخاب پیام های متنی', 'پیام هایی را که می خواهید نمایش داده شوند انتخاب کنید', 0, 'activity', 'txt_m', 'پیام های متنی'),
    (6, 'پیام های خودتان', 'پیام های تاکیدی خودتان را بنویسید', 0, 'activity', 'txt_ma', 'افزودن پیام'),
    (7, 'پیام های تصویری', 'تصویرهای تاکیدی را ببینید و انتخاب کنید', 0, 'activity', 'img_m', 'پیام های تصویری'),
    (8, 'پیام های صوتی', 'سابلیمینال های صوتی را گوش دهید', 0, 'activity', 'voice_m', 'پیام های صوتی'),
    (9, 'تنظیمات نمایش', 'اندازه، رنگ، مکان و زمان نمایش پیام ها را تنظیم کنید', 0, 'activity', 'setting', 'تنظیمات'),
    (10, 'راهنما', 'راهنمای استفاده از اپلیکیشن را بخوانید', 0, 'activity', 'help', 'راهنما'),
    (11, 'اعلان ها', 'اعلان های خوانده نشده دارید', 0, 'activity', 'notification', 'اعلان ها'),
    (12, 'آموزش تنظیمات', 'ویدیوی آموزش تنظیمات را ببینید', 0, 'activity', 'setting1', 'تنظیمات'),
    (13, 'پرسش های متداول', 'پاسخ پرسش های رایج را بخوانید', 0, 'activity', 'question', 'پرسش ها'),
    (14, 'وب سایت ما', 'برای مطالب بیشتر به وب سایت ما سر بزنید', 0, 'url', 'http://127.0.0.1:18765/', 'مشاهده');

CREATE TABLE help (id INTEGER PRIMARY KEY, title TEXT, text TEXT);
INSERT INTO help VALUES
    (1, 'پیام های متنی', 'گروه و زیرگروه را باز کنید و پیام هایی را که می خواهید نمایش داده شوند انتخاب کنید. پیام های خودتان در گروه پیام های من ثبت می شوند.'),
    (2, 'پیام های تصویری و صوتی', 'تصویرها و فایل های صوتی را دانلود کنید، سپس تصویرها را برای نمایش انتخاب کنید و فایل های صوتی را گوش دهید.'),
    (3, 'شروع و توقف نمایش', 'با دکمه شروع در صفحه نخست، پیام های انتخاب شده در فاصله های زمانی روی صفحه نمایش داده می شوند.'),
    (4, 'تنظیمات', 'اندازه و رنگ متن، مکان نمایش و فاصله زمانی نمایش را در بخش تنظیمات تغییر دهید.');

-- FAQ shipped with the app (flag 1 = read)
CREATE TABLE question (id INTEGER PRIMARY KEY, soal TEXT, javab TEXT, flag INTEGER);
INSERT INTO question VALUES
    (1, 'پیام های نیمه پنهان چگونه اثر می کنند؟', 'تکرار کوتاه و پیوسته پیام های تاکیدی، آن ها را به ضمیر ناخودآگاه می رساند.', 1),
    (2, 'چند پیام انتخاب کنم؟', 'بهتر است چند پیام هم موضوع انتخاب کنید تا اثر بیشتری داشته باشند.', 1),
    (3, 'چگونه اپلیکیشن را فعال کنم؟', 'از بخش پرداخت و فعال سازی، شماره خود را تایید و هزینه را پرداخت کنید.', 1);

-- filled from the server or by the user
CREATE TABLE notification (id INTEGER PRIMARY KEY, title TEXT, text TEXT, flag INTEGER, status TEXT,
    url TEXT);
CREATE TABLE definition (id INTEGER PRIMARY KEY, title TEXT, text TEXT, imgname TEXT);
CREATE TABLE image (id INTEGER PRIMARY KEY, name TEXT, show INTEGER, flag INTEGER DEFAULT 1);
CREATE TABLE audiogroups (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO audiogroups VALUES (11, 'پیام های من');
CREATE TABLE audiosubgroups (id INTEGER PRIMARY KEY, id_g INTEGER, name TEXT);
CREATE TABLE audiomessages (id INTEGER PRIMARY KEY, id_g INTEGER, id_s INTEGER, name TEXT, url TEXT,
    comment TEXT, flag INTEGER DEFAULT 1, duration INTEGER DEFAULT 0, selected INTEGER DEFAULT 0);
