/*
 * Shows the expanded view of one notification as a Compose screen. A translucent full-size box
 * holds a thin vertical divider at its leading edge. Over that divider, a scrollable column stacks
 * the title, the body, a tappable message-code row and the formatted creation date. Tapping the
 * code row copies the notification code to the system clipboard and shows a short toast. The
 * preview function passes a fixed sample notification into the composable so it can render in the
 * IDE.
 */
package com.ralvafen.ralvafen.ui.notificationcenter.components

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.ralvafen.ralvafen.R
import com.ralvafen.stele.androidlibrary.data.entity.response.Notification
import com.ralvafen.stele.androidlibrary.data.entity.response.createdDateFormatted

/**
 * The caller's modifier applies only to the outer Box, so sizing or placement passed in affects
 * the whole panel while every child starts from a fresh Modifier.
 */
@Composable
fun NotificationItemDetail(modifier: Modifier = Modifier, notification: Notification) {
    // The context is read here during composition because the click lambda below runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    Box(modifier = modifier
        .fillMaxSize()
        .background(MidnightBlueTransparent),
    ) {

        // The Divider is declared before the Column, so it is drawn underneath it, and
        // fillMaxHeight with a 1dp width turns it into a vertical line on the box's start edge.
        Divider(modifier = Modifier
            .fillMaxHeight()
            .width(1.dp),
            color = dividerColor)

        // verticalScroll lets a long body scroll rather than be clipped, and spacedBy(0.dp) leaves
        // all vertical gaps to each child's own top padding of 10dp.
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(15.dp)
            .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalAlignment = Alignment.Start) {

            Text(
                text = notification.sentTitle.toString(),
                modifier = Modifier
                    .align(CenterHorizontally)
                    .padding(top = 10.dp),
                style = NotificationTitleStyle
            )

            Text(
                text = notification.sentContent,
                modifier =  Modifier.padding(top = 10.dp),
                style = NotificationDescriptionStyle
            )

            // clickable comes before padding, so the 10dp padding lies inside the touch target and
            // enlarges the tappable area around the code and icon.
            Row(verticalAlignment = CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .clickable {
                        val clipboard = ContextCompat.getSystemService(context,
                            ClipboardManager::class.java)

                        // The label is the clip's description, while the copied text is only the
                        // notification code, for example "CZXSWE" in the preview.
                        val clip = ClipData.newPlainText("NotificationCode", notification.notificationCode)

                        // The service lookup can return null, so the clip is set only when a
                        // clipboard manager was actually found.
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip)
                        }
                        Toast.makeText(context, "Copied!!", Toast.LENGTH_SHORT).show()
                    }
                    .padding(10.dp)) {

                Text(
                    text = "Message Code : ",
                    style = NotificationCodeStyleTitleExpanded
                )

                Text(
                    text = notification.notificationCode,
                    style = NotificationCodeStyleExpanded,
                    modifier = Modifier.padding(end = 10.dp)
                )

                // The icon is fixed at a 15dp square, and its contentDescription is what
                // accessibility services announce for the copy action.
                Icon(painter = painterResource(R.drawable.ic_baseline_content_copy_24),
                    contentDescription = "Copy message to clipboard",
                    modifier = Modifier
                        .width(15.dp)
                        .height(15.dp))
            }
            // Alignment.End overrides the column's Start alignment for this child only, so the
            // date sits at the right edge under the code row.
            Text(
                text = notification.createdDateFormatted(),
                style = NotificationDateStyle,
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = 10.dp)
            )

        }
    }

}

@Composable
@Preview
fun NotificationItemDetailPreview() {
    // The sample pairs a multi-line body, including an embedded newline, with ISO-8601 timestamps
    // so the preview exercises scrolling and date formatting.
    NotificationItemDetail(
        notification = Notification(
            id = 1,
            sentTitle = "Release 1.24.13",
            sentContent = "Sed ut perspiciatis unde omnis iste natus error sit voluptatem accusantium\n" +
                    " doloremque laudantiumtotam rem aperiam, eaque ipsa quae ab illo inventore " +
                    "veritatis et quasi architecto beatae vitae dicta sunt explicabo. Nemo enim " +
                    "ipsam voluptatem quia voluptas sit aspernatur aut odit aut fugit, sed quia consequuntur" +
                    " magni dolores eos qui ratione voluptatem sequi nesciunt. " +
                    "Neque porro quisquam est, qui dolorem ipsum quia dolor sit amet, consectetur, " +
                    "adipisci velit, sed quia non numquam eius modi tempora incidunt ut labore et dolore magnam " +
                    "aliquam quaerat voluptatem. Ut enim ad minima veniam",
            templateTitle = "Release 1.24.13",
            notificationCode = "CZXSWE",
            createdDate = "2022-12-21T17:11:25.359011Z",
            scheduledSendDate = "2022-05-04T17:11:25.359011Z",
            expires_date = "2022-05-04T17:11:25.359011Z",
            color_index = 2,
            status = 1
        )
    )
}
