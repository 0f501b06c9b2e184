-- Bundled question database: assets/databases/studyapps_history2_free.db
-- Built with: sqlite3 <target>/assets/databases/studyapps_history2_free.db < this file
-- Plain SQLite (read through the SQLCipher stand-in); user_version must be 4.
--
-- qidx = year(4) + round(2) + '0' + number(3), e.g. 2019030001 (StudyAppsUtil.formatExamTitle
-- turns it into "2019년 3회 기출문제"). Each exam key in res/values/sublist.xml names a string
-- resource listing its qidx values.
-- question_type is the weight of a question in the score (StudyAppsUtil.getQuestionScore returns
-- it), so the questions of one exam add up to 100.
-- nohtml: 0 plain text, 2 question as HTML with asset images (img/...), -2 photo layout,
-- -4 photo layout with a second question text (question2).
-- correct_ans: 1-based choice number; every question has five choices.

DROP TABLE IF EXISTS studyapps;
DROP TABLE IF EXISTS studyapps_score;
DROP TABLE IF EXISTS studyapps_score_index;
DROP TABLE IF EXISTS studyapps_wrongnote;
DROP TABLE IF EXISTS studyapps_textbook;
DROP TABLE IF EXISTS studyapps_index;

CREATE TABLE studyapps (_id INTEGER PRIMARY KEY, qidx TEXT NOT NULL UNIQUE, qsub INTEGER NOT NULL, question_type INTEGER NOT NULL, tag TEXT, question1 TEXT, question2 TEXT, question_fname TEXT, ans1 TEXT, ans2 TEXT, ans3 TEXT, ans4 TEXT, ans5 TEXT, correct_ans TEXT NOT NULL, keypoint TEXT, nohtml INTEGER NOT NULL DEFAULT 0, lang TEXT);
-- No _id column here: the score query joins this table with studyapps and names _id unqualified.
CREATE TABLE studyapps_score (qidx TEXT NOT NULL, list_id INTEGER NOT NULL, selection TEXT, iscorrect INTEGER, qdate INTEGER NOT NULL DEFAULT (strftime('%s', 'now')), UNIQUE (list_id, qidx));
CREATE TABLE studyapps_score_index (_id INTEGER PRIMARY KEY, qidxsub TEXT, uri_text TEXT, qtime INTEGER, quiz_total_num INTEGER, quiz_solve_num INTEGER, pass_score INTEGER, pass INTEGER, score_total REAL, score1 REAL, score2 REAL, score3 REAL, score4 REAL, score5 REAL, score6 REAL);
CREATE TABLE studyapps_wrongnote (_id INTEGER PRIMARY KEY, qidx TEXT NOT NULL UNIQUE);
CREATE TABLE studyapps_textbook (_id INTEGER PRIMARY KEY, isfav INTEGER NOT NULL DEFAULT 0);
CREATE TABLE studyapps_index (_id INTEGER PRIMARY KEY);

BEGIN;

-- qsub 1: 인물과 사건, qsub 2: 생활과 문화
INSERT INTO studyapps (qidx, qsub, question_type, tag, question1, question2, question_fname, ans1, ans2, ans3, ans4, ans5, correct_ans, keypoint, nohtml, lang) VALUES
-- 2018년 11회 (s_exam_2018_11)
('2018110001', 1, 20, '인물과 사건', '고구려의 땅을 크게 넓힌 임금은 누구일까요?', NULL, NULL, '광개토대왕', '세종대왕', '선덕여왕', '태조 왕건', '정조', '1', '광개토대왕은 고구려의 땅을 아주 넓게 넓힌 임금이에요.', 0, '10'),
('2018110002', 1, 20, '인물과 사건', '오만 원짜리 지폐에 그려진 사람으로, 그림과 글씨를 잘 남긴 사람은 누구일까요?', NULL, NULL, '유관순', '김유신', '장영실', '신사임당', '세종대왕', '4', '오만 원권에는 신사임당이 그려져 있어요.', 0, '10'),
('2018110003', 1, 20, '인물과 사건', '10월 3일 개천절은 무엇을 기념하는 날일까요?', NULL, NULL, '한글을 만든 날', '고조선을 세운 날', '나라를 되찾은 날', '어린이를 위한 날', '나무를 심는 날', '2', '개천절은 단군왕검이 고조선을 세운 것을 기념하는 날이에요.', 0, '10'),
('2018110004', 2, 20, '생활과 문화', '옛날에 곡식을 넣고 빻거나 찧을 때 쓰던 도구는 무엇일까요?', NULL, NULL, '냉장고', '세탁기', '절구', '청소기', '전화기', '3', '절구에 곡식을 넣고 절굿공이로 찧었어요.', 0, '10'),
('2018110005', 2, 20, '생활과 문화', '정월 대보름에 한 해 동안 건강하기를 빌며 깨물어 먹는 것은 무엇일까요?', NULL, NULL, '떡국', '송편', '팥죽', '삼계탕', '부럼', '5', '호두나 땅콩 같은 부럼을 깨물며 건강을 빌었어요.', 0, '10'),
-- 2019년 3회 (s_exam_2019_03)
('2019030001', 1, 20, '인물과 사건', '신라의 선덕여왕 때 하늘의 별을 살피려고 만든 것은 무엇일까요?', NULL, NULL, '첨성대', '거북선', '측우기', '해시계', '석굴암', '1', '첨성대는 경주에 있는 별을 살피던 곳이에요.', 0, '10'),
('2019030002', 1, 20, '인물과 사건', '우리나라가 나라를 되찾은 것을 기념하는 광복절은 언제일까요?', NULL, NULL, '3월 1일', '6월 6일', '8월 15일', '10월 3일', '12월 25일', '3', '광복절은 8월 15일이에요.', 0, '10'),
('2019030003', 2, 20, '생활과 문화', '사진을 보고 물음에 답하세요.', '우리 조상들이 명절에 입던 이 옷을 무엇이라고 할까요?', 'q_photo_sample.png', '기모노', '한복', '양복', '비옷', '잠옷', '2', '한복은 우리나라의 전통 옷이에요.', -4, '10'),
('2019030004', 2, 20, '생활과 문화', '배추에 고춧가루와 젓갈 등을 넣어 만드는 우리나라 전통 음식은 무엇일까요?', NULL, NULL, '김치', '피자', '햄버거', '스파게티', '초밥', '1', '김치는 오래 두고 먹을 수 있는 우리 음식이에요.', 0, '10'),
('2019030005', 2, 20, '생활과 문화', '옛날에 볏짚으로 지붕을 얹어 지은 집을 무엇이라고 할까요?', NULL, NULL, '아파트', '초가집', '빌딩', '이글루', '텐트', '2', '초가집의 지붕은 볏짚으로 만들었어요.', 0, '10'),
-- 2019년 7회 (s_exam_2019_07)
('2019070001', 1, 20, '인물과 사건', '비의 양을 재는 측우기와 해시계를 만든 조선의 과학자는 누구일까요?', NULL, NULL, '이순신', '강감찬', '장영실', '을지문덕', '김구', '3', '장영실은 세종대왕 때 여러 과학 기구를 만들었어요.', 0, '10'),
('2019070002', 1, 20, '인물과 사건', '단군왕검이 세운 우리나라 최초의 나라는 어디일까요?', NULL, NULL, '고려', '백제', '신라', '고조선', '조선', '4', '우리 역사에서 처음 세워진 나라는 고조선이에요.', 0, '10'),
('2019070003', 2, 20, '생활과 문화', '사진 속 건물은 조선의 임금이 살던 궁궐이에요. 이 궁궐의 이름은 무엇일까요?', NULL, 'q_photo_sample.png', '경복궁', '첨성대', '석굴암', '불국사', '남대문', '1', '경복궁은 서울에 있는 조선의 궁궐이에요.', -2, '10'),
('2019070004', 2, 20, '생활과 문화', '우리나라를 대표하는 꽃, 나라꽃은 무엇일까요?', NULL, NULL, '장미', '해바라기', '튤립', '개나리', '무궁화', '5', '무궁화는 우리나라의 나라꽃이에요.', 0, '10'),
('2019070005', 1, 20, '인물과 사건', '한글을 만들어 널리 알린 것을 기념하는 한글날은 언제일까요?', NULL, NULL, '3월 1일', '10월 9일', '8월 15일', '10월 3일', '5월 5일', '2', '한글날은 10월 9일이에요.', 0, '10'),
-- 2020년 5회 (n_exam_2020_05, new)
('2020050001', 1, 20, '인물과 사건', '백성을 위해 한글(훈민정음)을 만든 임금은 누구일까요?', NULL, NULL, '광개토대왕', '세종대왕', '태조 왕건', '정조', '고종', '2', '세종대왕은 백성이 쉽게 배우도록 한글을 만들었어요.', 0, '10'),
('2020050002', 1, 20, '인물과 사건', '거북선을 만들어 바다에서 나라를 지킨 장군은 누구일까요?', NULL, NULL, '강감찬', '을지문덕', '이순신', '김유신', '계백', '3', '이순신 장군은 거북선으로 바다를 지켰어요.', 0, '10'),
('2020050003', 2, 20, '생활과 문화', '그림과 같이 가운데에 <b>태극</b> 무늬가 있는 우리나라의 국기는 무엇일까요?<br><img src="q_inline_sample.png">', NULL, NULL, '태극기', '오륜기', '성조기', '일장기', '만국기', '1', '태극기는 우리나라의 국기예요.', 2, '10'),
('2020050004', 2, 20, '생활과 문화', '설날 아침에 한 살을 더 먹는다며 먹는 음식은 무엇일까요?', NULL, NULL, '송편', '팥죽', '떡국', '냉면', '삼계탕', '3', '설날에는 떡국을 먹어요.', 0, '10'),
('2020050005', 2, 20, '생활과 문화', '추석에 햇곡식으로 빚어 먹는 반달 모양의 떡은 무엇일까요?', NULL, NULL, '떡국', '인절미', '가래떡', '송편', '꿀떡', '4', '추석에는 송편을 빚어 먹어요.', 0, '10');

INSERT INTO studyapps_textbook (_id, isfav) VALUES (1, 0), (2, 0), (3, 0);

COMMIT;

PRAGMA user_version = 4;
