package com.jieli.aimate.tool;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jieli.aimate.R;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.ai.DeepbrainSpeechAiHandler;
import com.jieli.aimate.music.WebFragment;
import com.jieli.aimate.ui.base.BaseFragment;

/**
 * The AI service's skills page in a WebFragment once an AI handler that has one (Deepbrain) is
 * up; until then, or without one, a "no data" text.
 */
public class SkillsFragment extends BaseFragment {

    public static SkillsFragment newInstance() {
        return new SkillsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skills, container, false);
    }

    /** The AI handler is built after the connection, so it is looked for on each resume. */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null || getChildFragmentManager().findFragmentById(R.id.skills_container) != null
                || !(AiManager.getInstance().getSpeechAiHandler() instanceof DeepbrainSpeechAiHandler)) {
            return;
        }
        String url = ((DeepbrainSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler()).getSkillHomePage();
        getView().findViewById(R.id.tv_skills_empty).setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().replace(R.id.skills_container, WebFragment.newInstance(url)).commit();
    }
}
