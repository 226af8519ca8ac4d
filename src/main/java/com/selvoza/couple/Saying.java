/*
 * Shows one randomly chosen love saying next to a randomly chosen anniversary picture, on a screen
 * with a back area, a share button and a banner ad. onCreate does all the setup in a fixed order:
 * status bar color, header icons, ad configuration, filling the two arrays, then the first random
 * pick and the click handlers. The sayings and images arrays are the shared state. Both the
 * initial pick and the random button index into them. The share button reads the saying back from
 * the text view, not from the array. onPause and onResume forward the lifecycle to the ad view.
 */
package com.selvoza.couple;

import androidx.core.content.res.ResourcesCompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.SayingAdListener;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;

import java.util.Random;

public class Saying extends Activity {
	/**
	 * Its length of 103 must equal the bound passed to nextInt at both pick sites; a smaller array
	 * would make a pick throw ArrayIndexOutOfBoundsException. final fixes only the array
	 * reference, and the slots are written in onCreate.
	 */
	public final String[] sayings = new String[103];
	/**
	 * Holds drawable resource ids. Its length of 19 must likewise match the nextInt(19) bound used
	 * at both pick sites.
	 */
	public final Integer[] images = new Integer[19];
	/**
	 * Kept as a field so onPause and onResume can reach the view that onCreate looks up.
	 */
	public AdView adView;

	/**
	 * The annotation only quiets the API-level check for setStatusBarColor. The runtime version
	 * test below is what keeps the call off older devices.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saying);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 안드로이드 5.0 이상 상태바 영역 색상 변경
			Window window = getWindow();

			// The status bar color takes effect only when the window draws the system bar
			// background itself and translucent status is off, so both flag changes come before
			// the color is set.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.brown));
		}

		TextView title = findViewById(R.id.top_txt);
		title.setText("오늘의 명언");

		ImageView left = findViewById(R.id.img_left_ic);
		left.setImageResource(R.drawable.icon_back_nor);

		ImageView right = findViewById(R.id.img_right);
		right.setImageResource(R.drawable.icon_share_nor);

		// The whole left header area closes the screen, not just the back icon inside it.
		LinearLayout exit = findViewById(R.id.btn_left);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));

		// 광고 요청 재시도 횟수. -1로 설정하면 계속 반복한다.
		adInfo.setMaxRetryCountInSlot(-1);
		// 애드몹 배너 크기 설정
		adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");
		// 카울리 배너 높이 설정
		adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
		// Each adapter setting is keyed by network name, so every mediated network gets its own
		// banner sizing as a string value.
		adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");

		adView = findViewById(R.id.ad);
		// 광고 설정
		adView.setAdInfo(adInfo, this);
		adView.setAdViewListener(new SayingAdListener(this));
		adView.setAlwaysShowAdView(true);

		// Every slot from 0 to 102 is filled here, before any pick reads the array.
		sayings[0] = "사랑은 인생의 소금이다. -셰필드";
		sayings[1] = "모든 것을 사랑하라. 그러면 그것들에 대해 나날이 더 잘 이해하게 될 것이다.";
		sayings[2] = "사랑은 오류를 범하지 않는다. 아니, 오류를 저지를 수가 없다. 모든 오류는 사랑의 결핍에서 오는 것이므로.";
		sayings[3] = "사랑은 결합이고, 미움은 결렬이다.";
		sayings[4] = "사랑의 법은 치외법이다. -J.가우어";
		sayings[5] = "좋은 상품에 대해서 잘 알면 알수록, 그 상품에 마음으로부터 애착을 갖게 됩니다.";
		sayings[6] = "사랑의 고뇌처럼 달콤한 것이 없고, 사랑의 슬픔처럼 즐거움은 없으며, 사랑의 괴로움처럼 기쁨은 없다. 사랑에 죽는 것 처럼 행복은 없다.";
		sayings[7] = "사려, 분별 있는 사랑을 하려는 따위의 남자는 사랑에 대해서 손톱만치도 알지 못한다는 증거이다. -콩타스타시오";
		sayings[8] = "사랑은 배워야 한다. 끊임없이 배워야 한다.";
		sayings[9] = "사랑하는 자를 가졌다가 잃는 것은 사랑하는 자를 한 번도 가지지 아니한 것보다는 더 좋은 것이다.";
		sayings[10] = "사랑이 이루어지려면 두 사람은 서로 보호해야 하고, 만져야 하고, 인사해야 한다.";
		sayings[11] = "사랑이란 표현하지 않으면, 오래 가지 못한다.";
		sayings[12] = "사랑을 이야기하면 사랑을 하게 된다. -W.G.베넘";
		sayings[13] = "무릇 진실로 사랑함은 그 형체가 사랑함이 아니라, 그 형체를 주재하는 정신이라.";
		sayings[14] = "미움은 결코 미움으로 없어지는 것이 아니라, 사랑으로 없어진다.";
		sayings[15] = "우리가 사랑하는 것을 얻을 수 없다면, 우리가 얻을 수 있는 것을 사랑해야 한다. -프랑스속담";
		sayings[16] = "사랑은 피를 말리는 고도의 심리전이다.";
		sayings[17] = "한 사람도 사랑해보지 않았던 사람은 인류를 사랑하기란 불가능한 것이다. -H.입센";
		sayings[18] = "어려운 것은 사랑하는 기술이 아니라 사랑을 받는 기술이다. -F.R.라므네";
		sayings[19] = "진정한 애인은 사랑하는 사람을 자유롭게 해준다.";
		sayings[20] = "연애란 인생에서 맛볼 수 있는 최대의 기쁨이고 인간에게 주어진 광기어린 일이다. -스탕달";
		sayings[21] = "구애하기를 두려워하는 자는 퇴짜맞을 준비를 하고 있는 자다.";
		sayings[22] = "그녀의 사랑을 얻으려면 다음 사실을 그녀에게 알려 주어라. 이 세상에서 여자가 그녀만이 아니라는 것을.";
		sayings[23] = "가장 살피기 어렵지만, 서로 마음이 상대적이면 최고의 궁합이다.";
		sayings[24] = "사랑은 홍역과 같다. 우리 모두가 한번은 겪고 지나가야 한다.";
		sayings[25] = "연정이란 종족보존을 위해 자연이 우리에게 마련한 비겁한 음모이다. -S.몸";
		sayings[26] = "싸우는 것을 싫어하는 사람은 결코 여성도 얻지 못한다.";
		sayings[27] = "여자에게 아름답다고 말하지 말라. 대신 그녀 같은 여자는 이 세상에서 지금까지 본적이 없다고 말해라. 그러면 만사가 쉽게 풀린다.";
		sayings[28] = "사랑은 서로를 마주보는게 아니라, 서로 같은 방향을 바라보는 것이다. -생 텍쥐베리";
		sayings[29] = "사랑을 가르쳐 주는 사람은 아무도 없다. 사랑이란 우리의 생명과 같이 탄생할 때 부터 지니고 태어나는 것이다. -F.밀러";
		sayings[30] = "여성은 사랑을 하나의 성숙으로 보며, 남성은 소유하면 사랑이 만족되는 것으로 생각하는 경향이 있다.";
		sayings[31] = "여자가 말을 건넬 때에는 눈을 쳐다보면서 들어라.";
		sayings[32] = "여자는 빼앗는 것이라고 단정적으로 생각하는 남자라면, 그에게 비극은 일어나지 않는다.";
		sayings[33] = "애인에게 값비싼 선물을 주지 말아라. 값싼 선물을 재치있게 골라라.";
		sayings[34] = "사랑은 인간 생활의 최후의 진리이며, 최후의 본질이다. -슈와프";
		sayings[35] = "사랑과 기침과 가난은 숨길 수 없다.";
		sayings[36] = "사랑은 오직 하나뿐이며, 둘이나 셋일 수는 없다.";
		sayings[37] = "사랑을 하다가 사랑을 잃은 편이 한번도 사랑하지 않는 것 보다 낫다. -테니슨";
		sayings[38] = "연애 과정에서는 방해가 더 열렬한 연정의 동기가 된디, -셰익스피어";
		sayings[39] = "사랑 없이 사는 것은 정말로 사는 것이 아니다. -몰리에르";
		sayings[40] = "사랑하고 사랑 받는 것은 태양을 양쪽에서 쪼이는 것과 같다. -비스코트";
		sayings[41] = "사람은 뭔가를 희생하지 않고서는 아무것도 얻을 수 없다.";
		sayings[42] = "뭔가를 얻기 위해서는 그와 동등한 대가를 필요로 한다.";
		sayings[43] = "사랑은 있거나, 없다. 가벼운 사랑은 아예 사랑이 아니다.";
		sayings[44] = "진정한 사랑은 영원히 자신을 성장시키는 경험이다.";
		sayings[45] = "실제로 느끼지 못하는 사랑을 느끼는 척 하지 말라. 사랑은 우리가 좌지우지 할 수 없으므로.";
		sayings[46] = "오직 남을 위해 산 인생만이 가치 있는 것이다.";
		sayings[47] = "사랑은 모두가 기대하는 것이다. 사랑은 진정 싸우고, 용기를 내고, 모든 것을 걸 만하다.";
		sayings[48] = "사랑이란 한 사람과 다른 모든 사람들 사이에 있는 차이를 심각하게 과장한 것이다.";
		sayings[49] = "사랑의 첫 번째 의무는 귀를 기울이는 것이다.";
		sayings[50] = "진정한 사랑은 영원히 자신을 성장시키는 경험이다.";
		sayings[51] = "아름다운 이별은 없습니다. 다만 아름답게 사랑한 후에는 좋은 추억이 남습니다. 소중한 추억을 남겨준 사랑에 감사합니다. -샤론스톤-";
		sayings[52] = "우정은 종종 사랑으로 끝을 맺기도 하지만, 사랑은 결코 우정으로 바뀔 수 없다.";
		sayings[53] = "실연은 사랑을 전혀 해보지 않은 것보다 훨씬 값지다.";
		sayings[54] = "사랑받지 못하는 것은 슬프다. 그러나 더욱더 슬픈 것은 사랑할 수 없다는 것이다.";
		sayings[55] = "사랑의 당신이 사랑받고 싶다면 사랑받을 만한 가치가 있는 사람이 되어라.";
		sayings[56] = "무관심한 사랑과 증오는 거의 같은 결말을 낳게 된다.";
		sayings[57] = "그 어떤 끈이나 밧줄도 사랑으로 꼰 실만큼 억세게 끌어당기거나 붙잡아 매지는 못한다.";
		sayings[58] = "사랑의 치료법은 더욱 사랑하는 것밖에는 없다. -H.D.도로우";
		sayings[59] = "사랑하며 가난한 것이 애정 없는 부유함보다 훨씬 낫다. -L.모리스";
		sayings[60] = "사랑하는 것은 천국을 살짝 엿보는 것이다. -작가 카렌 선드";
		sayings[61] = "사랑 받고 싶다면 사랑하다, 그리고 사랑스럽게 행동하라. -정치가 벤자민 프랭클린";
		sayings[62] = "강력한 사랑은 판단하지 않는다. 주기만 할 뿐이다. -수녀 마더 테레사";
		sayings[63] = "사랑이란 서로 마주보는 것이 아니라, 둘이서 똑같은 방향을 내다보는 것이다. -작가 생텍쥐페리";
		sayings[64] = "행복한 결혼 생활에서 중요한 것은 서로 얼마나 잘 맞는가보다, 다른 점을 어떻게 극복해나가는가이다. -작가 레프 톨스토이";
		sayings[65] = "미숙한 사랑은 당신이 필요해서 당신을 사랑한다고 하지만, 성숙한 사랑은 사랑하니까 당신이 필요하다고 한다. -정치가 윈스턴 처칠";
		sayings[66] = "사랑은 무엇보다도 자신을 위한 선물이다. -극작가 장 아누이";
		sayings[67] = "중요한 것은 사랑을 받는 것이다 아니라 사랑을 하는 것이다. -작가 서머셋 모옴";
		sayings[68] = "사랑이 말한다, 가끔은 확인이 필요하다고. 사랑이 경고한다, 잘못하면 상처가 된다고. 사랑은 확인하는 것이 아니라 확신하는 것이다. -드라마 소울메이트中";
		sayings[69] = "사랑에 대한 백 번의 연설도, 단 한 번의 사랑의 행동에 미치지 못한다는 걸.. -소설 어린왕자中";
		sayings[70] = "사랑이란 게 처음부터 풍덩 빠지는 건 줄로만 알았지, 이렇게 서서히 물들어 버릴 수 있는 것인 줄은 몰랐어. -영화 미술관 옆 동물원中";
		sayings[71] = "진정한 사랑은 모든 열정이 타고 없어졌을 때, 그때 남은 감정이다. -영화 코렐리의 만돌린中";
		sayings[72] = "어떤 것이든지 사랑하게 되는 방법은 이를 잃을 수도 있다는 것을 알게되는 것이다. -G.K. 체스터튼";
		sayings[73] = "진정한 사랑은 자고로 순탄하지 않다. -윌리엄 셰익스피어";
		sayings[74] = "세상에서 가장 아름답고 최고의 것은 보거나 만질 수 없다. 가슴으로 느껴져야만 한다. -헬렌 켈러";
		sayings[75] = "연애하는 자에게 외적인 아름다움이란 익숙해져서, 그의 눈에 들어오지 않고, 곧 싫증을 느끼게 된다.";
		sayings[76] = "최고의 와인이 강한 식초로 바뀌듯이, 가장 깊었던 사랑이 가장 무서운 증오로 바뀌는 법이다.";
		sayings[77] = "사랑에 빠지는 것은 매우 간단하지만, 사랑에서 떨어져 나가는 것은 매우 끔찍하다.";
		sayings[78] = "사랑은 전쟁과 같은 것 시작하기는 쉽지만, 끝내기는 어려운 것!";
		sayings[79] = "만일 내가 사랑을 알게 되었다면, 그것은 당신 때문입니다. ";
		sayings[80] = "사랑은 모든 사람의 마음을 온화하게 만든다. ";
		sayings[81] = "사랑은 사람들을 치료한다. 사랑을 받는 사람, 사랑을 주는 사람 모두..";
		sayings[82] = "인생에 있어서 최고의 행복은 사랑하고 사랑받는 것이다.";
		sayings[83] = "무분별함이 없는 연인은 더 이상 연인이 아니다.";
		sayings[84] = "가려운 곳을 긁는 것, 기침하는 것, 그리고 사랑하는 것은 결코 숨길 수 없는 것이다.";
		sayings[85] = "첫사랑은 약간의 어리석음이고, 많은 호기심이다. ";
		sayings[86] = "남자에게 있어서 가장 용감한 것은 한 여자를 사랑하는 일이다.";
		sayings[87] = "그의 사랑 없이는 난 아무 것도 할 수가 없어요, 하지만 그의 사랑이 있다면 난 모든 것을 할 수 있어요.";
		sayings[88] = "우정은 종종 사랑으로 끝을 맺기도 하지만, 사랑은 결코 우정으로 바뀔 수 없다.";
		sayings[89] = "첫사랑이 신비함은 그것이 끝날 수 있다는 것을 모른다는 데 있다.";
		sayings[90] = "사랑이 있는 곳에는 고통이 있다. ";
		sayings[91] = "한 때 사랑하고 이별하는 것이 전혀 사랑해 보지 않은 것보다 훨씬 값지다.";
		sayings[92] = "진실한 사랑은 인생의 환희다.";
		sayings[93] = "사랑하라 그러면 사랑받을 것이다. ";
		sayings[94] = "사랑받지 못하는 것은 슬프다, 사랑할 수 없다는 것은, 훨씬 더 슬프다..";
		sayings[95] = "당신의 모든 마음을 사랑에 걸지 마라. 사랑은 단지 고통으로 끝날 수도 있는 법.";
		sayings[96] = "무관심한 사랑과 증오는 거의 같은 결말에 이르게 된다.";
		sayings[97] = "진정한 사랑은 마치 유령과도 같은 것, 모든 이들이 그것에 관하여 말을 하지만, 본 적은 거의 없는..";
		sayings[98] = "사랑은 우리들의 존재 법칙이다.";
		sayings[99] = "사랑은 미소와 함께 시작하고, 키스와 함께 자라나고, 눈물과 함께 끝이 난다.";
		sayings[100] = "사랑의 기쁨은 잠깐이지만, 사랑의 고통은 일생 동안 지속된다.";
		sayings[101] = "가장 열렬한 사랑이 가장 냉혹한 이별을 낳는다. -Socrates";
		sayings[102] = "사랑이란 홍역 같은 것. 누구나 그것을 거쳐야만 하는 것.";

		// Indexes 0 to 18 each receive a drawable id, covering the whole 19-slot array.
		images[0] = R.drawable.anniversary_1000;
		images[1] = R.drawable.anniversary_100;
		images[2] = R.drawable.anniversary_beach;
		images[3] = R.drawable.anniversary_diary;
		images[4] = R.drawable.anniversary_white;
		images[5] = R.drawable.anniversary_black;
		images[6] = R.drawable.anniversary_rose;
		images[7] = R.drawable.anniversary_kiss;
		images[8] = R.drawable.anniversary_silver;
		images[9] = R.drawable.anniversary_green;
		images[10] = R.drawable.anniversary_photo;
		images[11] = R.drawable.anniversary_wine;
		images[12] = R.drawable.anniversary_bbaebbae;
		images[13] = R.drawable.anniversary_movie;
		images[14] = R.drawable.anniversary_hug;
		images[15] = R.drawable.anniversary_birth;
		images[16] = R.drawable.anniversary_22;
		images[17] = R.drawable.anniversary_valen;
		images[18] = R.drawable.anniversary_christmas;

		// Only the txt_since label gets the font loaded from resources; the saying text keeps the
		// font set by the layout.
		Typeface blackc = ResourcesCompat.getFont(this, R.font.blackc);
		TextView txt_since = findViewById(R.id.txt_since);
		txt_since.setTypeface(blackc);

		Random generator = new Random();
		// nextInt(103) returns 0 to 102 inclusive, which are exactly the valid indexes of sayings;
		// a draw of 102 shows the last entry. A fresh Random is built for each pick, so the same
		// saying can come up twice in a row.
		int randomIndex = generator.nextInt( 103 );
		TextView txt_memo = findViewById(R.id.txt_memo);
		txt_memo.setText(sayings[randomIndex]);

		generator = new Random();
		// nextInt(19) yields 0 to 18 and is drawn separately from the saying index, so any saying
		// can be paired with any picture.
		randomIndex = generator.nextInt( 19 );
		ImageView image = findViewById(R.id.image);
		image.setImageResource(images[randomIndex]);

		// This bottom button finishes the activity, just like the header back area.
		final Button btnExit = findViewById(R.id.exit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		final Button btnRandom = findViewById(R.id.random);
		// Repeats the initial pick made in onCreate. The two copies must be kept in step if either
		// array size changes.
		btnRandom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Random generator = new Random();
				int randomIndex = generator.nextInt( 103 );
				TextView txt_memo = findViewById(R.id.txt_memo);
				txt_memo.setText(sayings[randomIndex]);

				generator = new Random();
				randomIndex = generator.nextInt( 19 );
				ImageView image = findViewById(R.id.image);
				image.setImageResource(images[randomIndex]);
			}
		});

		// btn_right is the header area whose icon was set to the share drawable above.
		final Button btnRight = findViewById(R.id.btn_right);
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The text is read from the view at click time, so the share carries whichever
				// saying the most recent pick displayed.
				sendIntent.putExtra(Intent.EXTRA_TEXT, ((TextView) findViewById(R.id.txt_memo)).getText().toString());
				// createChooser shows the app picker under the given title instead of sending
				// straight to a default share target.
				startActivity(Intent.createChooser(sendIntent, "명언 공유"));

			}
		});
	}

	@Override
	public void onPause() {
		// The ad view is paused before the activity's own pause. The null check skips forwarding
		// when no ad view was assigned.
		if (adView != null) {
			adView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// The ad view is resumed before super.onResume, mirroring the order used in onPause.
		if (adView != null) {
			adView.onResume();
		}
		super.onResume();
	}
}
