/*
 * Runs a two-step incident report and turns its answers into a PDF. StepAdapter creates Step1 and
 * Step2. When the stepper completes, onCompleted reads the values those steps keep in static
 * fields, writes the PDF under the IncidentPDF directory with iText, saves an HVI_Acidental
 * pointing at the file and closes the screen. A failure while writing the PDF is only logged, and
 * the report is saved either way.
 */
package com.sylanex.truckinspection.incident_report.create_acidental_report;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.AcidentalReportDB;
import com.sylanex.truckinspection.incident_report.HVI_Acidental;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.WatermarkPageEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A new incident report: Step1 (details) and Step2 (area, conditions, photos) in a stepper. On
 * completion the values the steps left in their statics go into a PDF, and the report is saved
 * with that file and uploaded "0".
 */
public class CreateAcidentalActivity extends BaseActivity implements StepperLayout.StepperListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_incident);
        StepperLayout stepperLayout = findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(new StepAdapter(getSupportFragmentManager(), this));
        stepperLayout.setListener(this);
    }

    @Override
    public void onCompleted(View completeButton) {
        SharedValue shared = new SharedValue(this);
        HVI_Acidental report = new HVI_Acidental();
        report.setUser_email(shared.getValue("userEmail", null));
        // Positions 0, 1, 2, 5 and 6 of step1Array are the number, date, time, vehicle name and
        // serial, the same order as the labels array below; "" + turns a null into "null".
        report.setIncident_number("" + Step1.step1Array.get(0));
        report.setIncident_date(Step1.step1Array.get(1) + " " + Step1.step1Array.get(2));
        report.setVehicle_name("" + Step1.step1Array.get(5));
        report.setVehicle_number("" + Step1.step1Array.get(6));
        // Example: incident number "IR #7" keeps only letters, digits, dots and commas, giving
        // "IR7_" plus the current epoch seconds and ".pdf".
        File pdf = new File(new MakeDirectory().getDirectory(this, "IncidentPDF"),
                report.getIncident_number().replaceAll("[^.,a-zA-Z0-9]", "") + "_" + System.currentTimeMillis() / 1000 + ".pdf");
        try {
            // A4 with 36-point margins on the left, right and top and 72 points at the bottom.
            Document document = new Document(PageSize.A4, 36, 36, 36, 72);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
            // the unpaid watermark, as on the inspection reports
            if (!shared.getValue("status", "New").equalsIgnoreCase("Active")) {
                // status defaults to "New" when unset, so every status other than "Active", in any
                // case, gets the watermark; the event is set before open so it covers every page.
                writer.setPageEvent(new WatermarkPageEvent(this));
            }
            document.open();
            document.add(new Phrase(getString(R.string.incident_reporting) + "\n\n", new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD)));
            PdfPTable table = new PdfPTable(2);
            // Label i is paired with step1Array.get(i), so step1Array needs at least nine values;
            // with fewer, get throws and the outer catch ends the PDF early.
            int[] labels = {R.string.incident_number, R.string.incident_date, R.string.incident_time, R.string.hint_location,
                    R.string.hint_category, R.string.hint_name, R.string.hint_serial, R.string.hint_vin, R.string.hint_operator};
            for (int i = 0; i < labels.length; i++) {
                table.addCell(getString(labels[i]));
                table.addCell("" + Step1.step1Array.get(i));
            }
            String[] types = getResources().getStringArray(R.array.incident_types);
            StringBuilder checked = new StringBuilder();
            // step1CBArray holds Integer indexes into incident_types; each checked type goes on
            // its own line in one cell.
            for (Object type : Step1.step1CBArray) {
                checked.append(types[(Integer) type]).append("\n");
            }
            table.addCell(getString(R.string.incident_type));
            table.addCell(checked.toString());
            table.addCell(getString(R.string.incident_area));
            table.addCell(Step2.step2Area);
            int[] conditions = {R.array.incident_weather, R.array.incident_road, R.array.incident_light};
            int[] conditionLabels = {R.string.weather, R.string.road_condition, R.string.light_condition};
            for (int i = 0; i < conditions.length; i++) {
                table.addCell(getString(conditionLabels[i]));
                // Each step2SPArray entry is a string whose text after its first three characters
                // is an array index, in the order weather, road, light; for example "abc2" picks
                // item 2 of the matching array.
                table.addCell(getResources().getStringArray(conditions[i])[Integer.parseInt(((String) Step2.step2SPArray.get(i)).substring(3))]);
            }
            document.add(table);
            for (Object path : Step2.step2ImgArray) {
                try {
                    Image image = Image.getInstance(Files.readAllBytes(new File((String) path).toPath()));
                    // Scales each photo to fit within 250 by 250 points, keeping its proportions.
                    image.scaleToFit(250, 250);
                    document.add(image);
                } catch (Exception e) {
                    // a photo that cannot be read is left out, and the report is still finished
                    Log.i("incidentPDF", "" + e);
                }
            }
            // Closing the document finishes and writes the file; an exception earlier skips this.
            document.close();
        } catch (Exception e) {
            Log.i("incidentPDF", "" + e);
        }
        // The path is saved whether or not the PDF was written completely.
        report.setFile_path(pdf.getAbsolutePath());
        report.setUploaded("0");
        new AcidentalReportDB(this).insert(report);
        finish();
    }

    @Override
    public void onError(VerificationError verificationError) {
    }

    @Override
    public void onStepSelected(int newStepPosition) {
    }

    @Override
    public void onReturn() {
        finish();
    }

    /**
     * Creates a new fragment for each request: position 0 is Step1 and any other position Step2,
     * with two steps in all.
     */
    private static class StepAdapter extends AbstractFragmentStepAdapter {
        StepAdapter(FragmentManager fm, Context context) {
            super(fm, context);
        }

        @Override
        public Step createStep(int position) {
            return position == 0 ? new Step1() : new Step2();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public StepViewModel getViewModel(int position) {
            return new StepViewModel.Builder(context).setTitle(position == 0 ? R.string.incident_details : R.string.incident_photos).create();
        }
    }
}
