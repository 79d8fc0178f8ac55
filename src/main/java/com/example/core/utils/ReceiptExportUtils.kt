/*
 * Draws a sale's receipt or invoice onto a Canvas and saves it in the app cache as a one-page PDF
 * or as a PNG; a saved file can then be handed to the system share sheet. Each export function
 * sizes a drawing surface, calls drawReceiptLayout to paint the same layout on it, and writes the
 * result under the "receipts" cache folder. The file name is built from the document type and the
 * invoice number. drawReceiptLayout keeps a running baseline y that each section moves down, so
 * the sections must be drawn in order. shareFile expects a file produced by one of the exports and
 * serves it through FileProvider.
 */
package com.example.core.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.net.Uri

import androidx.core.content.FileProvider

import com.example.core.network.InvoiceItemDto
import com.example.core.network.SaleDtoDetails
import com.example.core.network.SettingsDto

import java.io.File
import java.io.FileOutputStream

object ReceiptExportUtils {

    /**
     * Paints the header, metadata, item table, totals and footer from top to bottom, starting at
     * baseline 40, and returns the last baseline plus a 25 margin. It never checks the canvas
     * height, so callers must make the surface tall enough before calling it.
     */
    private fun drawReceiptLayout(
        canvas: Canvas,
        width: Float,
        isInvoice: Boolean,
        data: SaleDtoDetails,
        items: List<InvoiceItemDto>,
        settings: SettingsDto?
    ): Float {
        val receiptPaint = Paint().apply {
            color = Color.BLACK
            textSize = 14f
            isAntiAlias = true
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }
        val boldPaint = Paint().apply {
            color = Color.BLACK
            textSize = 15f
            isAntiAlias = true
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        val linePaint = Paint().apply {
            color = Color.DKGRAY
            strokeWidth = 1.5f
            style = Paint.Style.STROKE
        }
        val footerPaint = Paint().apply {
            color = Color.GRAY
            textSize = 12f
            isAntiAlias = true
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC)
        }

        // The white fill matters for the PNG path, because a new ARGB_8888 bitmap starts out
        // transparent.
        canvas.drawColor(Color.WHITE)
        var y = 40f

        // 1. Header (company details)
        val companyName = settings?.company_name?.takeIf { it.isNotEmpty() } ?: "BUSINESS VENTURES CORP"
        // boldPaint's size is reassigned in each section (20, 16, 13), so every section sets the
        // size it needs. Centering uses x = (width - textWidth) / 2: on the 520-wide page, a name
        // 200 wide starts at 160. The uppercased text is measured as well as drawn, so the
        // measured width matches what appears.
        boldPaint.textSize = 20f
        canvas.drawText(
            companyName.uppercase(),
            (width - boldPaint.measureText(companyName.uppercase())) / 2f,
            y,
            boldPaint
        )
        y += 28f

        boldPaint.textSize = 16f
        val docTitle = if (isInvoice) "OFFICIAL INVOICE" else "SALES RECEIPT"
        canvas.drawText(docTitle, (width - boldPaint.measureText(docTitle)) / 2f, y, boldPaint)
        y += 24f

        // Contact Header Info
        receiptPaint.textSize = 12f
        // Only fields that are non-blank after trimming become lines. With null settings no
        // contact lines are drawn, and y moves down only by the fixed 10 gap.
        val headerInfoList = mutableListOf<String>()
        settings?.company_phone?.takeIf { it.trim().isNotEmpty() }?.let {
            headerInfoList.add("Phone: $it")
        }
        settings?.company_email?.takeIf { it.trim().isNotEmpty() }?.let {
            headerInfoList.add("Email: $it")
        }
        settings?.company_address?.takeIf { it.trim().isNotEmpty() }?.let {
            headerInfoList.add("Address: $it")
        }
        for (addrLine in headerInfoList) {
            canvas.drawText(addrLine, (width - receiptPaint.measureText(addrLine)) / 2f, y, receiptPaint)
            y += 16f
        }
        y += 10f
        canvas.drawLine(25f, y, width - 25f, y, linePaint)
        y += 25f

        // 2. Metadata (Invoice No, Date, Cashier, Customer)
        receiptPaint.textSize = 13f
        canvas.drawText("Invoice No: ${data.invoice_no ?: "N/A"}", 25f, y, receiptPaint)
        val dateStr = data.created_at ?: "N/A"
        val dateText = "Date: $dateStr"
        val dateWidth = receiptPaint.measureText(dateText)
        // Right alignment places the text at width - 25 - textWidth so that it ends at the
        // 25-pixel right margin. For example, with width 520 and text 120 wide, x is 375.
        canvas.drawText(dateText, width - 25f - dateWidth, y, receiptPaint)
        y += 20f

        canvas.drawText("Customer: ${data.customer_name ?: "Walk-In Customer"}", 25f, y, receiptPaint)
        val payText = "Payment: ${data.payment_method ?: "N/A"}"
        val payWidth = receiptPaint.measureText(payText)
        canvas.drawText(payText, width - 25f - payWidth, y, receiptPaint)
        y += 20f

        val soldByLabel = if (isInvoice) "Sold By: " else "Cashier: "
        // sold_by takes precedence over cashier, and the fixed fallback is used only when both are
        // null.
        val cashierName = data.sold_by ?: data.cashier ?: "Staff Operator"
        canvas.drawText("$soldByLabel$cashierName", 25f, y, receiptPaint)
        
        // The status appears only on invoices, but y moves by the same 25 either way, so both
        // layouts keep identical spacing.
        if (isInvoice) {
            val statText = "Status: ${data.sale_status ?: "Completed"}"
            val statWidth = receiptPaint.measureText(statText)
            canvas.drawText(statText, width - 25f - statWidth, y, receiptPaint)
        }
        y += 25f
        canvas.drawLine(25f, y, width - 25f, y, linePaint)
        y += 20f

        // 3. Items table headers
        val currencySymbol = settings?.currency?.takeIf { it.isNotEmpty() } ?: "$"
        boldPaint.textSize = 13f
        canvas.drawText("Item / Description", 25f, y, boldPaint)
        // Column positions are fractions of the width, so the table scales between the 520 PDF
        // page and the 600 image. Qty sits at 270.4 on the PDF and at 312 on the image.
        canvas.drawText("Qty", width * 0.52f, y, boldPaint)
        canvas.drawText("Price", width * 0.68f, y, boldPaint)
        val totalLabel = "Total ($currencySymbol)"
        val totalLabelWidth = boldPaint.measureText(totalLabel)
        canvas.drawText(totalLabel, width - 25f - totalLabelWidth, y, boldPaint)
        y += 10f
        canvas.drawLine(25f, y, width - 25f, y, linePaint)
        y += 24f

        // 4. Lines items list
        receiptPaint.textSize = 12.5f
        for (item in items) {
            val name = item.product_name ?: "Unknown Product"
            val qty = item.quantity ?: 0
            val price = item.selling_price ?: 0.0
            // The server totals win over the computed value. For example, if total_amount and
            // subtotal are both null, quantity 3 at price 2.5 prints 7.50.
            val subTotal = item.total_amount ?: item.subtotal ?: (qty * price)

            // Trim description if it is too long
            var displayName = name
            // Names wider than 45% of the width are cut to 20 characters plus "...", which keeps
            // them left of the Qty column at 52%.
            if (receiptPaint.measureText(name) > width * 0.45f) {
                displayName = name.take(20) + "..."
            }

            canvas.drawText(displayName, 25f, y, receiptPaint)
            canvas.drawText(qty.toString(), width * 0.52f, y, receiptPaint)
            // String.format without a locale uses the device's default locale, so the decimal
            // separator follows the device settings.
            canvas.drawText(String.format("%.2f", price), width * 0.68f, y, receiptPaint)

            val totalStr = String.format("%.2f", subTotal)
            val totalWidth = receiptPaint.measureText(totalStr)
            canvas.drawText(totalStr, width - 25f - totalWidth, y, receiptPaint)
            y += 22f
        }
        canvas.drawLine(25f, y, width - 25f, y, linePaint)
        y += 25f

        // 5. Totals calculations section
        val totalAmount = data.total_amount ?: 0.0
        val paidAmount = data.paid_amount ?: 0.0
        val balanceDue = data.balance ?: 0.0

        // Labels start at 58% of the width, and values are right-aligned so they end at width -
        // 25.
        val rightAlignLabelX = width * 0.58f
        val rightAlignValueX = width - 25f

        receiptPaint.textSize = 13f
        canvas.drawText("TOTAL AMOUNT:", rightAlignLabelX, y, receiptPaint)
        // The currency symbol is joined to the format string itself. For example, "$" with 12.5
        // gives "$12.50".
        val totalValStr = String.format(currencySymbol + "%.2f", totalAmount)
        canvas.drawText(totalValStr, rightAlignValueX - receiptPaint.measureText(totalValStr), y, receiptPaint)
        y += 20f

        canvas.drawText("PAID AMOUNT:", rightAlignLabelX, y, receiptPaint)
        val paidValStr = String.format(currencySymbol + "%.2f", paidAmount)
        canvas.drawText(paidValStr, rightAlignValueX - receiptPaint.measureText(paidValStr), y, receiptPaint)
        y += 20f

        boldPaint.textSize = 13f
        canvas.drawText("BALANCE DUE:", rightAlignLabelX, y, boldPaint)
        val balValStr = String.format(currencySymbol + "%.2f", balanceDue)
        canvas.drawText(balValStr, rightAlignValueX - boldPaint.measureText(balValStr), y, boldPaint)
        y += 30f

        canvas.drawLine(25f, y, width - 25f, y, linePaint)
        y += 24f

        // 6. Branded receipt footer messages
        val footerText = settings?.receipt_footer?.takeIf { it.isNotEmpty() } ?: "Thank you for your business!"
        // A footer wider than width - 50 is split into two lines at the first space at or after
        // the middle character. For example, a 40-character footer with mid 20 and a space at 23
        // becomes characters 0–22, then the trimmed rest. If no space follows the middle, the cut
        // falls exactly at mid.
        val splitFooters = mutableListOf<String>()
        // A footer of only spaces passes the isNotEmpty fallback check, so this check is what
        // keeps it from drawing anything.
        if (footerText.trim().isNotEmpty()) {
            if (footerPaint.measureText(footerText) > width - 50f) {
                val mid = footerText.length / 2
                var splitIdx = footerText.indexOf(' ', mid)
                if (splitIdx == -1) splitIdx = mid
                splitFooters.add(footerText.substring(0, splitIdx))
                splitFooters.add(footerText.substring(splitIdx).trim())
            } else {
                splitFooters.add(footerText)
            }
        }

        for (fl in splitFooters) {
            canvas.drawText(fl, (width - footerPaint.measureText(fl)) / 2f, y, footerPaint)
            y += 18f
        }

        return y + 25f
    }

    fun exportReceiptAsPdf(
        context: Context,
        isInvoice: Boolean,
        data: SaleDtoDetails,
        items: List<InvoiceItemDto>,
        settings: SettingsDto?
    ): File? {
        try {
            val pdfDocument = PdfDocument()
            val pageWidth = 520
            // The height grows by 22 per item above a 650 floor. The 475 holds the rest of the
            // layout at its tallest: three contact lines, a two-line footer and the bottom margin.
            // For example, 7 items give 629, so the height is 650; 12 items give 739.
            val calculatedHeight = maxOf(650, (475 + items.size * 22))

            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, calculatedHeight, 1).create()
            val page = pdfDocument.startPage(pageInfo)
            val canvas = page.canvas

            drawReceiptLayout(canvas, pageWidth.toFloat(), isInvoice, data, items, settings)

            // The page must be finished before writeTo, because PdfDocument refuses to write while
            // a page is still open.
            pdfDocument.finishPage(page)

            val outDir = File(context.cacheDir, "receipts")
            if (!outDir.exists()) outDir.mkdirs()

            val pdfTypeName = if (isInvoice) "Invoice" else "Receipt"
            // Slashes and spaces are replaced so the invoice number forms a single file name.
            // Exporting the same invoice and type again overwrites the earlier file.
            val safeNo = data.invoice_no?.replace("/", "_")?.replace(" ", "_") ?: "N_A"
            val outFile = File(outDir, "${pdfTypeName}_${safeNo}.pdf")

            // The stream and the document are closed even when writing fails, e.g. on a full disk.
            try {
                FileOutputStream(outFile).use { fileOutputStream -> pdfDocument.writeTo(fileOutputStream) }
            } finally {
                pdfDocument.close()
            }

            return outFile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun exportReceiptAsImage(
        context: Context,
        isInvoice: Boolean,
        data: SaleDtoDetails,
        items: List<InvoiceItemDto>,
        settings: SettingsDto?
    ): File? {
        val width = 600
        try {
            // The image uses its own sizing: 24 per item over 480, with a 750 floor. For example,
            // 12 items give 768.
            val calculatedHeight = maxOf(750, (480 + items.size * 24))
            val bitmap = Bitmap.createBitmap(width, calculatedHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            drawReceiptLayout(canvas, width.toFloat(), isInvoice, data, items, settings)

            val outDir = File(context.cacheDir, "receipts")
            if (!outDir.exists()) outDir.mkdirs()

            val fileTypeName = if (isInvoice) "Invoice" else "Receipt"
            val safeNo = data.invoice_no?.replace("/", "_")?.replace(" ", "_") ?: "N_A"
            val outFile = File(outDir, "${fileTypeName}_${safeNo}.png")

            // PNG is lossless, so the quality argument of 100 is ignored by compress. use closes
            // the stream even when compress fails.
            FileOutputStream(outFile).use { fos -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos) }

            return outFile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun shareFile(context: Context, file: File, mimeType: String) {
        try {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // inside a path configured for that provider. Otherwise getUriForFile throws, and the
            // catch below swallows the error.
            val fileUri: Uri = FileProvider.getUriForFile(
                context,
                "com.example.fileprovider",
                file
            )

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, fileUri)
                // The read grant lets the receiving app open the content URI without needing file
                // access of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            context.startActivity(Intent.createChooser(shareIntent, "Share Document via:"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
